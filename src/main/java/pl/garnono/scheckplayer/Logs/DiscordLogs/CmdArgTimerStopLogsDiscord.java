/*
 * Sends a Discord webhook log when a command stops a target player's check timer. The public
 * method queues one task on DiscordLogSender's executor and returns. On the pool thread, the task
 * reads the webhook and time pattern from the Cmd-Arg-Timer-Stop-Logs-Discord section and loads
 * the language template. It then fills the initiator, target and time placeholders, resolves
 * player placeholders, validates the JSON and posts it. The check session itself is left as is.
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

public class CmdArgTimerStopLogsDiscord {

    public static void cmdArgTimerStopLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Cmd-Arg-Timer-Stop-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Timer-Stop-Logs-Discord");

                // A missing template leads to a console warning and no webhook call.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Cmd-Arg-Timer-Stop-Logs-Discord" + " in language: §e" + language);
                    return;
                }

                // Uses the pattern from the Time key; with HH:mm:ss at 9:05:07 the result is
                // 09:05:07.
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                String message = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));
                // Both players' placeholders are resolved, sender before target.
                message = ReplacePlaceholders.replacePlaceholders(message, (Player) sender);
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                // Validation is labelled with the timer-stop command file's name.
                if (!JsonUtils.isValid(message, Variables.commandArgTimerStopFile.getName())) return;

                DiscordLogSender.send(webHook, message, "Cmd-Arg-Timer-Stop-Logs-Discord");
            } catch (Throwable e) {
                // Exceptions are logged so the pool thread keeps running for later tasks.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
