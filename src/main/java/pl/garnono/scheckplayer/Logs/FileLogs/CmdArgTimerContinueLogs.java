/*
 * Appends a block of lines to a log file when the timer-continue command argument runs, using the
 * "Cmd-Arg-Timer-Continue-Logs-File" settings. The method asks FileLogWriter for the time stamp,
 * the file path and the language-specific template lines, then writes each template with colour
 * codes stripped and placeholders filled.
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

public class CmdArgTimerContinueLogs {
    public static void cmdArgTimerContinueLogs(final CommandSender sender, final Player target) {
        try {
            final String time = FileLogWriter.formatTime("Cmd-Arg-Timer-Continue-Logs-File");
            final String logFile = FileLogWriter.resolveLogFile("Cmd-Arg-Timer-Continue-Logs-File", "CmdArgTimerContinueLogs.yml");
            final List<String> formats = FileLogWriter.getLogFormats("Cmd-Arg-Timer-Continue-Logs-File");
            try (final PrintWriter pw = FileLogWriter.newPrintWriter(logFile)) {
                for (final String line : formats) {
                    // Fixed tokens are replaced first, then general placeholders are resolved for
                    // the sender and after that for the target. The cast means a sender that is
                    // not a Player throws before the first line is written; that exception leaves
                    // the inner catch and reaches the outer one.
                    pw.println(ReplacePlaceholders.replacePlaceholders(ReplacePlaceholders.replacePlaceholders(ChatColor.stripColor(line).replace("%initiator-player%", sender.getName()).replace("%target-player%", target.getName()).replace("%time%", time), (Player)sender), target));
                }
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        catch (final Throwable throwable) {
            // Index 2 of the stack trace skips getStackTrace and this method, so the reported
            // class is this method's caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
