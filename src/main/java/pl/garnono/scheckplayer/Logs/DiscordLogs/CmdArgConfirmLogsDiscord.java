/*
 * Posts a Discord webhook log for a confirm action between a sender and a target, carrying a
 * reason and the target's session length. The task given to DiscordLogSender.runAsync reads the
 * section's webhook and time pattern and loads the language template. It gets the duration from
 * SessionTimeManager, then fills the template. It applies the sender's and then the target's
 * placeholders, and sends only if JsonUtils.isValid accepts the JSON.
 */
package pl.garnono.scheckplayer.Logs.DiscordLogs;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.JsonUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CmdArgConfirmLogsDiscord {

    public static void cmdArgConfirmLogsDiscord(CommandSender sender, Player target, String reason) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Confirm-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Confirm-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-Confirm-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                // This runs only once the template is known to exist, and before the current time
                // is stamped. Its returned text fills %duration% as returned.
                String time = SessionTimeManager.stopSessionAndGetTime(target);

                String currentTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                // Each replace covers every occurrence of its placeholder. The reason, like the
                // names and time, is JSON-escaped so free text cannot break the payload's quoting.
                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%reason%", JsonUtils.escapeJson(reason))
                        .replace("%time%", JsonUtils.escapeJson(currentTime))
                        .replace("%duration%", time);

                // Sender placeholders are applied first, then the target's, so the second pass
                // works on text already changed by the first.
                json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, Variables.commandArgConfirmFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-Confirm-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
