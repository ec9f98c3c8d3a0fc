/*
 * Logs a record naming the sender, the checked player, a reason and the session duration to the
 * Cmd-Arg-Confirm-Logs-File target. The time, path and templates come from FileLogWriter, and each
 * line is then stripped of colour codes, filled in and printed.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CmdArgConfirmLogs
{
    public CmdArgConfirmLogs(){}

    public static void cmdArgConfirmLogs(CommandSender sender, Player checkingPlayer, String reason)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Confirm-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Confirm-Logs-File", "CmdArgConfirmLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Confirm-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    // Read once per call, before any line is written. Opening the file must
                    // succeed first, so an IOException means this call is never made.
                    String duration = SessionTimeManager.stopSessionAndGetTime(checkingPlayer);

                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        // The reason is inserted after the names and time, so placeholder text
                        // inside it is still seen by %duration% and by the two ReplacePlaceholders
                        // passes below, sender first, then target.
                        line = line.replace("%reason%", reason);
                        line = line.replace("%duration%", duration);
                        line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
                        line = ReplacePlaceholders.replacePlaceholders(line, checkingPlayer);

                        logWriter.println(line);
                    }
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        catch(Throwable exception)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
