/*
 * Posts a Discord webhook log for the knockback command argument, naming the sender and the target
 * player. Inside the task passed to DiscordLogSender.runAsync, it reads the Cmd-Arg-KnockBack
 * section and the template for the configured language. It fills the names and time, applies
 * sender then target placeholders, validates with JsonUtils.isValid, and sends. A missing template
 * ends the task after a console notice.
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

public class CmdArgKnockBackLogsDiscord {

    public static void cmdArgKnockBackLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                // The section is read inside the task on every call, so it uses whatever the
                // shared discordLogsJsonFormatsFile field holds at that moment.
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-KnockBack-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-KnockBack-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-KnockBack-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));

                // The sender pass runs before the target pass, so the target pass sees text
                // already changed by the sender pass.
                json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, Variables.commandArgKnockBackFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-KnockBack-Logs-Discord");
            } catch (Throwable e) {
                // Any throwable, including one from a missing config key, goes to LoggerUtils with
                // a class name taken from the current stack trace instead of reaching the caller.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
