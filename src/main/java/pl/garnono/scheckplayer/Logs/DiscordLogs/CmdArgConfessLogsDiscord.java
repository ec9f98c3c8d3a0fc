/*
 * Posts a Discord webhook log for a confess action between a sender and a target, including how
 * long the target's session lasted. In the task given to DiscordLogSender.runAsync, it reads the
 * section config and the language template. It then gets the duration from SessionTimeManager,
 * stamps the current time, fills the template, and sends it if JsonUtils.isValid passes.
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

public class CmdArgConfessLogsDiscord {
    public static void cmdArgConfessLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Confess-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Confess-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-Confess-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                // This is called only after the template lookup succeeds, so when the template is
                // missing this method never calls stopSessionAndGetTime. The returned string goes
                // into %duration% as is.
                String time = SessionTimeManager.stopSessionAndGetTime(target);

                // This is separate from the duration above: it is the wall-clock stamp for %time%,
                // formatted with the configured pattern.
                String currentTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(currentTime))
                        .replace("%duration%", time);

                // Only the sender's placeholders are applied here; no separate pass runs for the
                // target.
                json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);

                if (!JsonUtils.isValid(json, Variables.commandArgConfessFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-Confess-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
