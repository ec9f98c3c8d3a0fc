/*
 * Appends a block of lines to a log file when a checked player leaves, using the
 * "Target-Quit-Server-Logs-File" settings. It ends the player's session through SessionTimeManager
 * and puts that duration into every template line, together with the name and the time stamp.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class TargetQuitServerLogs {
    public static void targetQuitServerLogs(final Player player) {
        try {
            final String time = FileLogWriter.formatTime("Target-Quit-Server-Logs-File");
            final String logFile = FileLogWriter.resolveLogFile("Target-Quit-Server-Logs-File", "TargetQuitServerLogs.yml");
            final List<String> formats = FileLogWriter.getLogFormats("Target-Quit-Server-Logs-File");
            try (final PrintWriter pw = FileLogWriter.newPrintWriter(logFile)) {
                // This runs inside the try-with-resources, so if the file cannot be opened, the
                // session is not stopped. It is read once before the loop, so every line shows the
                // same duration.
                final String sessionTime = SessionTimeManager.stopSessionAndGetTime(player);
                for (final String line : formats) {
                    // Placeholders are resolved for the leaving player only.
                    pw.println(ReplacePlaceholders.replacePlaceholders(ChatColor.stripColor(line).replace("%target-player%", player.getName()).replace("%time%", time).replace("%duration%", sessionTime), player));
                }
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
