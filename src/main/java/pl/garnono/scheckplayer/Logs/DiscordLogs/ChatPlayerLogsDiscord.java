/*
 * Sends a Discord webhook log for a chat message tied to a target player. Inside the task passed
 * to DiscordLogSender.runAsync, it reads the Chat-Player section's webhook and time pattern and
 * picks the template for the language set in the language file. It then fills the template, checks
 * it with JsonUtils.isValid, and only then calls DiscordLogSender.send. A null template stops the
 * task after a console notice, so nothing is posted.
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

public class ChatPlayerLogsDiscord {
    public static void chatPlayerLogsDiscord(Player target, String message) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Player-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Chat-Player-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Chat-Player-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                // String.replace swaps every occurrence of each placeholder. Each value is
                // JSON-escaped first, so quotes or backslashes in a name or message keep the
                // payload parseable.
                String json = template
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%message%", JsonUtils.escapeJson(message))
                        .replace("%time%", JsonUtils.escapeJson(time));

                // This runs after the fixed placeholders, so it sees the template already filled
                // with the escaped name, message and time.
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, Variables.listenersFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Chat-Player-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
