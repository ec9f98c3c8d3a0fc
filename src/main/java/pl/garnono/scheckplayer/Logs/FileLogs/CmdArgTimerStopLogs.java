/*
 * Appends a block of lines to a log file when the timer-stop command argument runs, using the
 * "Cmd-Arg-Timer-Stop-Logs-File" settings. It follows the same sequence as the other
 * command-argument loggers: time stamp, file path, template lines, then one written line per
 * template.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CmdArgTimerStopLogs {
    public static void cmdArgTimerStopLogs(final CommandSender sender, final Player target) {
        try {
            final String time = FileLogWriter.formatTime("Cmd-Arg-Timer-Stop-Logs-File");
            final String logFile = FileLogWriter.resolveLogFile("Cmd-Arg-Timer-Stop-Logs-File", "CmdArgTimerStopLogs.yml");
            final List<String> formats = FileLogWriter.getLogFormats("Cmd-Arg-Timer-Stop-Logs-File");
            try (final PrintWriter pw = FileLogWriter.newPrintWriter(logFile)) {
                for (final String line : formats) {
                    // Leftover placeholders after the sender pass are resolved against the target.
                    // A sender that is not a Player throws at the cast, and that exception is
                    // caught below in the outer catch.
                    pw.println(ReplacePlaceholders.replacePlaceholders(ReplacePlaceholders.replacePlaceholders(ChatColor.stripColor(line).replace("%initiator-player%", sender.getName()).replace("%target-player%", target.getName()).replace("%time%", time), (Player)sender), target));
                }
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        catch (final Throwable throwable) {
            // Reports the caller's class, which is two frames above getStackTrace, with the
            // throwable.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
