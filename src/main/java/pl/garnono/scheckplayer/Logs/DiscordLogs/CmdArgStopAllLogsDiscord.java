/*
 * Posts a Discord webhook log for a stop-all action, reporting how many were stopped; it needs
 * only the sender. The task given to DiscordLogSender.runAsync reads the section config and the
 * language template and fills the initiator, amount and time. It applies player placeholders when
 * the sender is a Player, validates with JsonUtils.isValid, and sends.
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

public class CmdArgStopAllLogsDiscord {

    public static void cmdArgStopAllLogsDiscord(CommandSender sender) {

        DiscordLogSender.runAsync(() -> {
            try {
                JsonObject logConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-StopAll-Logs-Discord");
                String webHook = logConfig.get("Web-Hook").getAsString();
                String timeFormat = logConfig.get("Time").getAsString();

                String language = Variables.languageFile.getString("Settings.Language");
                String template = JsonUtils.getJsonTemplate(language, "Cmd-Arg-StopAll-Logs-Discord");

                if (template == null) {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                            + " §8- §cDiscord template not found in DiscordLogsJsonFormats.json for key Cmd-Arg-StopAll-Logs-Discord in language: §e"
                            + language);
                    return;
                }

                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(timeFormat));

                String json = template
                        .replace("%initiator-player%", JsonUtils.escapeJson(sender.getName()))
                        .replace("%amount%", String.valueOf(Variables.stoppedCount))
                        .replace("%time%", JsonUtils.escapeJson(time));

                // ReplacePlaceholders takes a Player, so this pass is limited to player senders.
                if (sender instanceof Player) {
                    json = ReplacePlaceholders.replacePlaceholders(json, (Player) sender);
                } else {
                    json = json.replace("%initiator-player%", "Console");
                }

                if (!JsonUtils.isValid(json, Variables.commandArgStopAllFile.getName())) {
                    return;
                }

                DiscordLogSender.send(webHook, json, "Cmd-Arg-StopAll-Logs-Discord");
            } catch (Throwable e) {
                // The throwable is logged under this class's own name.
                LoggerUtils.loggerUtility(CmdArgStopAllLogsDiscord.class.getName(), e);
            }
        });
    }
}
