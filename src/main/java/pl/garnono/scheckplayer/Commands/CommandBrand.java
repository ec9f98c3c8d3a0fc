/*
 * Reports another online player's client brand to the command sender and can log it to a file and
 * to Discord. Checks run in order: name length, exact online name, self-target, whitelist; the
 * first that fails sends its message lines and stops. onBrandReceived stores a brand decoded from
 * a channel payload as "sCheck_Brand" metadata. getPlayerClientBrand prefers the server's
 * getClientBrandName and falls back to that metadata, then to "Unknown".
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgBrandLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgBrandLogs;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandBrand {
    private static final int MAX_PLAYER_NAME_LENGTH = 32;

    public static void commandBrand(CommandSender sender, String playerName) {
        Player targetPlayer = Bukkit.getPlayer(playerName);

        try {
            // Example: a 35-character name gives %excess% 3 and %limit% 32.
            if (playerName.length() > MAX_PLAYER_NAME_LENGTH) {
                int excessCharacters = playerName.length() - MAX_PLAYER_NAME_LENGTH;
                for (String message : LoadMessages.ExceedCharacterLimitBrand) {
                    sender.sendMessage(ColorsUtils.c(message
                            .replace("%excess%", String.valueOf(excessCharacters))
                            .replace("%limit%", String.valueOf(MAX_PLAYER_NAME_LENGTH))));
                }
                return;
            }

            // The exact, case-sensitive name comparison treats any differently named player
            // returned by the lookup as not found.
            if (targetPlayer == null || !targetPlayer.getName().equals(playerName)) {
                for (String message : LoadMessages.NoPlayerBrand) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", playerName)));
                }
                return;
            }

            if (sender.equals(targetPlayer)) {
                for (String message : LoadMessages.CannotBrandSelf) {
                    sender.sendMessage(ColorsUtils.c(message));
                }
                return;
            }

            // Whitelist entries must match the target's name exactly, case included.
            if (Variables.commandArgBrandFile.getBoolean("Command-Arg-Brand.WhiteList-Players.Enabled") &&
                    Variables.commandArgBrandFile.getStringList("Command-Arg-Brand.WhiteList-Players.Players").contains(targetPlayer.getName())) {
                for (String message : LoadMessages.WhiteListMessageBrand) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", playerName)));
                }
                return;
            }

            String playerClientBrand = getPlayerClientBrand(targetPlayer);

            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Brand-Logs-File.Enabled")) {
                CmdArgBrandLogs.cmdArgBrandLogs(sender, targetPlayer, playerClientBrand);
            }

            JsonObject discordLogsBrand = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Brand-Logs-Discord");
            // Discord logging runs only when the section exists and its Enabled key is true; a
            // missing key skips it.
            if (discordLogsBrand != null && discordLogsBrand.has("Enabled") && discordLogsBrand.get("Enabled").getAsBoolean()) {
                CmdArgBrandLogsDiscord.cmdArgBrandLogsDiscord(sender, targetPlayer, playerClientBrand);
            }

            for (String message : LoadMessages.SuccessBrand) {
                sender.sendMessage(ColorsUtils.c(message
                        .replace("%target-player%", playerName)
                        .replace("%brand%", playerClientBrand)));
            }

        } catch (Throwable e) {
            // Any error is reported with the class name taken two frames up the current stack.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Null player or empty data is ignored, and any failure while decoding or storing is silently
     * dropped.
     */
    public static void onBrandReceived(String channel, Player player, byte[] data) {
        try {
            if (player == null || data == null || data.length == 0) return;

            String brand = new String(data, StandardCharsets.UTF_8);

            // Skip leading control characters (e.g. the length prefix of the payload)
            int start = 0;
            while (start < brand.length() && brand.charAt(start) <= ' ') start++;
            brand = brand.substring(start).trim();

            if (brand.isEmpty()) return;
            // Caps the stored brand at 128 characters.
            if (brand.length() > 128) brand = brand.substring(0, 128);

            // Stored with this plugin as owner, which getPlayerClientBrand checks first.
            player.setMetadata("sCheck_Brand", new FixedMetadataValue(Variables.getInstance(), brand));
        } catch (Exception ignored) {
        }
    }

    public static String getPlayerClientBrand(Player p) {
        if (p == null) return "Unknown";

        String brand = null;

        try {
            // Catching Throwable also covers errors such as NoSuchMethodError, leaving brand null
            // so the metadata fallback runs.
            brand = p.getClientBrandName();
        } catch (Throwable ignored) {
        }

        if (brand != null) brand = brand.trim();
        if (brand == null || brand.isEmpty()) {
            if (p.hasMetadata("sCheck_Brand")) {
                List<MetadataValue> vals = p.getMetadata("sCheck_Brand");
                for (MetadataValue v : vals) {
                    if (v.getOwningPlugin() == Variables.getInstance()) {
                        brand = v.asString();
                        break;
                    }
                }
                // If no value owned by this plugin is usable, the first metadata value from any
                // plugin is used.
                if ((brand == null || brand.isEmpty()) && !vals.isEmpty()) {
                    brand = vals.get(0).asString();
                }
            }
            if (brand != null) brand = brand.trim();
        }

        if (brand == null || brand.isEmpty()) return "Unknown";

        // Brands from the server API get the same 128-character cap as channel-received ones.
        if (brand.length() > 128) {
            brand = brand.substring(0, 128);
        }

        return brand;
    }
}
