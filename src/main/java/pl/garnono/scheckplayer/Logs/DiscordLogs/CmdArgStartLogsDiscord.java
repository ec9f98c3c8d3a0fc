/*
 * Posts a Discord webhook log for the start command argument, naming the sender and the target
 * player. Inside the task passed to DiscordLogSender.runAsync, it reads the Cmd-Arg-Start
 * section's webhook and time pattern and fetches the template for the configured language. It then
 * fills and escapes the names and time, applies sender and then target placeholders, and sends
 * once JsonUtils.isValid accepts the JSON.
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

public class CmdArgStartLogsDiscord {

    public static void cmdArgStartLogsDiscord(CommandSender sender, Player target) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Start-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                // The Settings.Language value selects which template variant
                // JsonUtils.getJsonTemplate returns for this key.
                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-Start-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-Start-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                // String.replace swaps every occurrence of each placeholder, and each value is
                // JSON-escaped so names with quotes keep the payload valid.
                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%target-player%", JsonUtils.escapeJson(target.getName()))
                        .replace("%time%", JsonUtils.escapeJson(time));

                // Sender placeholders run first and target placeholders second, each over the
                // output of the step before.
                json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                json = ReplacePlaceholders.replacePlaceholders(json, target);

                if (!JsonUtils.isValid(json, Variables.commandArgStartFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-Start-Logs-Discord");
            } catch (Throwable e) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            }
        });
    }
}
