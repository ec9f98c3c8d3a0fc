/*
 * Posts a Discord webhook log for the spec command argument, naming the sender and the target
 * player. The task given to DiscordLogSender.runAsync reads the Cmd-Arg-Spec section's webhook and
 * time pattern and loads the language template. It replaces the initiator, target and time
 * placeholders, runs the sender and target placeholder passes, and sends only after
 * JsonUtils.isValid accepts the payload.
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

public class CmdArgSpecLogsDiscord {

    public static void cmdArgSpecLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Spec-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Spec-Logs-Discord");

                // A null template ends the task after a console notice naming the key and the
                // language that was tried.
                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-Spec-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                // For example, a configured pattern of "HH:mm:ss" gives "14:05:09" here, which
                // then fills %time% after escaping.
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));

                json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                // This passes the spec command file's name as the second argument. A false result
                // ends the task with nothing sent.
                if (!JsonUtils.isValid(json, Variables.commandArgSpecFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-Spec-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
