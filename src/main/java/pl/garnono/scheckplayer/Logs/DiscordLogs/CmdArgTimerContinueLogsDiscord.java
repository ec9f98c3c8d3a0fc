/*
 * Sends a Discord webhook log when a command resumes a target player's check timer. The public
 * method hands the work to DiscordLogSender.runAsync and returns at once. On the pool thread, the
 * task reads the webhook and time pattern from the Cmd-Arg-Timer-Continue-Logs-Discord section and
 * loads the language template. It then replaces the initiator, target and time placeholders,
 * resolves further placeholders for both players, validates the JSON and posts it.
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

public class CmdArgTimerContinueLogsDiscord {

    public static void cmdArgTimerContinueLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Cmd-Arg-Timer-Continue-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Timer-Continue-Logs-Discord");

                // A missing template is reported on the console with the key and language, and the
                // task returns without sending.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Cmd-Arg-Timer-Continue-Logs-Discord" + " in language: §e" + language);
                    return;
                }

                // Formats the current local time with the configured pattern, for example
                // dd.MM.yyyy giving 03.07.2024.
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                // The player names and time are JSON-escaped so that quotes in them cannot break
                // the template's JSON.
                String message = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));
                message = ReplacePlaceholders.replacePlaceholders(message, (Player) sender);
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                // Validation is labelled with the timer-continue command file's name; a failed
                // check ends the task without sending.
                if (!JsonUtils.isValid(message, Variables.commandArgTimerContinueFile.getName())) return;

                DiscordLogSender.send(webHook, message, "Cmd-Arg-Timer-Continue-Logs-Discord");
            } catch (Throwable e) {
                // Errors are logged here, so a broken config or webhook never escapes the pool
                // thread.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
