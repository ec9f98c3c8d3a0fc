/*
 * Sends a Discord webhook log when a command sets a target player's check timer. The public method
 * only queues a task with DiscordLogSender. That task takes the webhook and time pattern from the
 * Cmd-Arg-Timer-Set-Logs-Discord section and loads the template for the configured language. It
 * then fills the initiator, target and time placeholders, resolves player placeholders for the
 * sender and then the target, validates the JSON and posts it.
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

public class CmdArgTimerSetLogsDiscord {

    public static void cmdArgTimerSetLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                // Section and keys are read on each call, so edits to the loaded formats apply to
                // the next log.
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Cmd-Arg-Timer-Set-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Timer-Set-Logs-Discord");

                // When no template exists, a console warning is printed and the task ends with no
                // request.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Cmd-Arg-Timer-Set-Logs-Discord" + " in language: §e" + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                String message = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));
                // The sender's placeholders are resolved first, then the target's.
                message = ReplacePlaceholders.replacePlaceholders(message, (Player) sender);
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                // Validation is labelled with the timer-set command file's name; invalid JSON ends
                // the task before any HTTP call.
                if (!JsonUtils.isValid(message, Variables.commandArgTimerSetFile.getName())) return;

                DiscordLogSender.send(webHook, message, "Cmd-Arg-Timer-Set-Logs-Discord");
            } catch (Throwable e) {
                // Any Throwable from config lookup, formatting or sending is logged here.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
