/*
 * Builds a Discord webhook payload for a chat message tied to an initiating player and hands it to
 * DiscordLogSender. All work sits in the task given to DiscordLogSender.runAsync. That task reads
 * the section's webhook URL and time pattern, loads the template for the configured language,
 * fills the placeholders, validates the result, then sends it. Each failure ends in a console
 * notice, a silent return, or the catch logging the throwable; nothing is returned to the caller.
 */
package pl.garnono.scheckplayer.Logs.DiscordLogs;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.JsonUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class ChatInitiatorLogsDiscord{
    public static void chatInitiatorLogsDiscord(Player target, String message) {

        DiscordLogSender.runAsync(() -> {
            try {
                // Gson returns null for a missing section or key, so the following getAsString
                // throws and the catch below logs it.
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Initiator-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Chat-Initiator-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Chat-Initiator-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                // The pattern comes from config: for example, "HH:mm" formats to "09:30". An
                // invalid pattern makes ofPattern throw, which the catch handles.
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%message%", JsonUtils.escapeJson(message))
                        .replace("%time%", JsonUtils.escapeJson(time));

                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, template)) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Chat-Initiator-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
