/*
 * Logs a brand value for a target player, together with the command sender's name, to a Discord
 * webhook. The task given to DiscordLogSender.runAsync loads the Cmd-Arg-Brand section and fetches
 * the language template. It fills the initiator, target, brand and time, applies per-player
 * placeholders, and sends only if JsonUtils.isValid accepts the result. The sender may be the
 * console or a player; only a player sender gets its own placeholder pass.
 */
package pl.garnono.scheckplayer.Logs.DiscordLogs;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.JsonUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CmdArgBrandLogsDiscord {

    public static void cmdArgBrandLogsDiscord(CommandSender sender, Player target, String brand) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Brand-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Brand-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-Brand-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                // The sender's getName fills %initiator-player%, so the console case is covered
                // too. The brand string is JSON-escaped the same way as the names.
                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%brand%", JsonUtils.escapeJson(brand))
                        .replace("%time%", JsonUtils.escapeJson(time));

                // ReplacePlaceholders takes a Player, so a console sender skips this pass. The
                // target pass below always runs, and it runs second, over text the sender pass may
                // already have changed.
                if (sender instanceof Player) json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, Variables.commandArgBrandFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-Brand-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
