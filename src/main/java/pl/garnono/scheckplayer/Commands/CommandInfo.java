/*
 * Shows a configurable block of details about an online player to the sender. It checks the name
 * in order: length limit, exact online match, not the sender, not whitelisted. Each failure sends
 * its own message lines and returns. Otherwise each PlayerInfo line goes through the shared
 * placeholder replacer and then the command's own %…% tokens before it is coloured and sent. Any
 * throwable is caught and logged.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.Files.LoadMessages;

import static org.bukkit.Bukkit.getPlayer;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;
import static pl.garnono.scheckplayer.Utils.LoggerUtils.loggerUtility;

public class CommandInfo {

    public static void commandInfo(CommandSender sender, String targetPlayer) {

    try {

        Player player = getPlayer(targetPlayer);
        Player senderPlayer = (Player) sender;

        // Names over 32 characters are refused with the excess reported. A 40-character input
        // gives %excess% 8 and %limit% 32.
        if (targetPlayer.length() > 32) {
            int excess = targetPlayer.length() - 32;
            for (String line : LoadMessages.ExceedCharacterLimitInfo) {
                sender.sendMessage(c(line.replace("%excess%", String.valueOf(excess)).replace("%limit%", String.valueOf(32))));
            }
            return;
        }

        // getPlayer may resolve a partial or differently cased name, so this exact, case-sensitive
        // comparison refuses anything that is not the typed name.
        if (player == null || !player.getName().equals(targetPlayer)) {
            for (String line : LoadMessages.NoPlayerInfo) {
                sender.sendMessage(c(line.replace("%target-player%", targetPlayer)));
            }
            return;
        }

        // The sender cannot request info about themselves.
        if (sender.equals(player)) {
            for (String line : LoadMessages.CannotInfoSelf) {
                sender.sendMessage(c(line));
            }
            return;
        }

        // Sprawdź, czy whitelist player jest włączony
        if (commandArgInfoFile.getBoolean("Command-Arg-Info.WhiteList-Players.Enabled")) {
            List<String> whiteListPlayers = commandArgInfoFile.getStringList("Command-Arg-Info.WhiteList-Players.Players");
            // A target listed in the config whitelist is refused with WhiteListMessageInfo, and
            // only when the whitelist is enabled.
            if (whiteListPlayers.contains(player.getName())) {
                for (String line : LoadMessages.WhiteListMessageInfo) {
                    sender.sendMessage(c(line.replace("%target-player%", targetPlayer)));
                }
                return;
            }
        }

        for (String line : LoadMessages.PlayerInfo) {
            // ReplacePlaceholders runs first, then the built-in tokens. Coordinates are cast to
            // int, which truncates toward zero: x = -12.7 shows as -12. The local variable c does
            // not hide the static c(...) method, because Java resolves method calls separately
            // from variable names.
            String c = ReplacePlaceholders.replacePlaceholders(line, player)
                    .replace("%player%", player.getName())
                    .replace("%ip%", player.getAddress().getAddress().getHostAddress())
                    .replace("%food%", String.valueOf(player.getFoodLevel()))
                    .replace("%health%", String.valueOf(player.getHealth()))
                    .replace("%level%", String.valueOf(player.getLevel()))
                    .replace("%exp%", String.valueOf(player.getTotalExperience()))
                    .replace("%world%", player.getWorld().getName())
                    .replace("%x%", String.valueOf((int) player.getLocation().getX()))
                    .replace("%y%", String.valueOf((int) player.getLocation().getY()))
                    .replace("%z%", String.valueOf((int) player.getLocation().getZ()))
                    .replace("%gamemode%", player.getGameMode().toString())
                    .replace("%biome%", player.getLocation().getBlock().getBiome().toString())
                    .replace("%is_flying%", String.valueOf(player.isFlying()))
                    .replace("%is_op%", String.valueOf(player.isOp()));
            // Colour codes are applied after every placeholder has been filled, so codes within
            // inserted values are coloured too.
            sender.sendMessage(c(c));
        }

    } catch (Throwable e) {
        // Index 2 of the stack trace is the class that called commandInfo, because frames 0 and 1
        // are getStackTrace and this method.
        loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
    }

    }
}
