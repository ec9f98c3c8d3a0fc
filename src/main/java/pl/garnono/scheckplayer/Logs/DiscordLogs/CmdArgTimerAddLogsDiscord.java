/*
 * Sends a Discord webhook log when a command adds time to a target player's check timer. The
 * public method only queues a task on DiscordLogSender's executor. That task reads the webhook and
 * time pattern from the Cmd-Arg-Timer-Add-Logs-Discord section, loads the language template, fills
 * the initiator, target and time placeholders, checks that the result is valid JSON and posts it.
 * No session state is touched here.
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

public class CmdArgTimerAddLogsDiscord {

    public static void cmdArgTimerAddLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject section = Variables.discordLogsJsonFormatsFile
                        .getAsJsonObject("Cmd-Arg-Timer-Add-Logs-Discord");
                String webHook = section.get("Web-Hook").getAsString();
                String timeFormat = section.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Timer-Add-Logs-Discord");

                // Without a template for the configured language, only a console warning is
                // printed and the task ends.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key "
                            + "Cmd-Arg-Timer-Add-Logs-Discord" + " in language: §e" + language);
                    return;
                }

                // The pattern comes straight from the config, so a pattern that DateTimeFormatter
                // rejects throws here and lands in the catch below.
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
                String message = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));
                // Placeholder resolution runs for the sender first, then for the target.
                message = ReplacePlaceholders.replacePlaceholders(message, (Player) sender);
                message = ReplacePlaceholders.replacePlaceholders(message, target);

                // Validation is labelled with the timer-add command file's name; invalid JSON
                // stops the task before any HTTP call.
                if (!JsonUtils.isValid(message, Variables.commandArgTimerAddFile.getName())) return;

                DiscordLogSender.send(webHook, message, "Cmd-Arg-Timer-Add-Logs-Discord");
            } catch (Throwable e) {
                // Exceptions are logged instead of being thrown out of the executor thread.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });

    }

}
