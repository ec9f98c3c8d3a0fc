/*
 * Sends a Discord webhook log when a checked target player leaves the server, and ends that
 * player's session in all cases. The public method only queues a task with DiscordLogSender. On
 * the pool thread, the task reads the webhook and time pattern from the
 * Target-Quit-Server-Logs-Discord section and loads the language template. It then stops the
 * session to get its duration, fills the target, time and duration placeholders, resolves the
 * target's placeholders, validates the JSON and posts it.
 */
package pl.garnono.scheckplayer.Logs.DiscordLogs;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.JsonUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class TargetQuitServerLogsDiscord {

    public static void targetQuitServerLogsDiscord(Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Target-Quit-Server-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Target-Quit-Server-Logs-Discord");

                // With no template, the session is stopped and the task returns.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Target-Quit-Server-Logs-Discord" + " in language: §e" + language);
                    SessionTimeManager.stopSessionAndGetTime(target);
                    return;
                }

                // Ends the session and returns its length, which fills %duration% as returned; the
                // name and time are JSON-escaped.
                String timeSession = SessionTimeManager.stopSessionAndGetTime(target);
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                String message = template
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time))
                        .replace("%duration%", timeSession);
                // Only the target is resolved here, as there is no initiating sender.
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                // The validity check is labelled with the formats file's name, since this log has
                // no command file.
                if (!JsonUtils.isValid(message, "DiscordLogsJsonFormats.json")) return;

                DiscordLogSender.send(webHook, message, "Target-Quit-Server-Logs-Discord");
            } catch (Throwable e) {
                // Errors are logged here, including any thrown before the session is stopped.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
