/*
 * Sends a Discord webhook log when a command stops a target player's check session. The public
 * method only queues a task on DiscordLogSender's executor, so the caller returns at once and the
 * config reads, formatting and HTTP call all run on a background thread. The task reads the
 * webhook and time pattern from the Cmd-Arg-Stop-Logs-Discord section, loads the template for the
 * configured language, ends the target's session, fills the placeholders, validates the JSON and
 * posts it.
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

public class CmdArgStopLogsDiscord {

    public static void cmdArgStopLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Cmd-Arg-Stop-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Stop-Logs-Discord");

                // A missing template for the configured language is reported on the console, and
                // nothing is sent.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Cmd-Arg-Stop-Logs-Discord" + " in language: §e" + language);
                    return;
                }

                // Ends the target's session and returns its length as text. It runs only after the
                // template check passes, so a missing template returns before this call.
                String timeSession = SessionTimeManager.stopSessionAndGetTime(target);
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                // Names and time are escaped with JsonUtils.escapeJson before they go into the
                // template; the duration is inserted as returned. With a Time pattern of HH:mm at
                // 14:05, %time% becomes 14:05.
                String message = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time))
                        .replace("%duration%", timeSession);
                // The sender's placeholders are resolved first, then the target's, on the already
                // filled text.
                message = ReplacePlaceholders.replacePlaceholders(message, (Player) sender);
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                if (!JsonUtils.isValid(message, Variables.commandArgStopFile.getName())) return;

                DiscordLogSender.send(webHook, message, "Cmd-Arg-Stop-Logs-Discord");
            } catch (Throwable e) {
                // Any Throwable is logged with the class name found two frames up the current
                // stack, so it never escapes the pool thread.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
