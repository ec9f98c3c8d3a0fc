/*
 * Writes a record for one checked player, with the sender, the target, the time and a session
 * duration, to the Cmd-Arg-Stop-Logs-File target. The duration comes from SessionTimeManager, and
 * everything else is filled in on each template line before it is printed.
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

public class CmdArgStopLogs
{
    public CmdArgStopLogs(){}

    public static void cmdArgStopLogs(CommandSender sender, Player checkingPlayer)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Stop-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Stop-Logs-File", "CmdArgStopLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Stop-Logs-File");

                try (PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    // Taken once per call and shared by every line. Because it sits inside the
                    // writer's try block, it runs only when newPrintWriter succeeds, and it runs
                    // even if the template list is empty.
                    String duration = SessionTimeManager.stopSessionAndGetTime(checkingPlayer);

                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        line = line.replace("%duration%", duration);
                        line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
                        line = ReplacePlaceholders.replacePlaceholders(line, checkingPlayer);

                        logWriter.println(line);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        catch(Throwable exception)
        {
            // Any unchecked failure, including one from the duration call or a null argument, is
            // reported under the caller's class name from stack index 2.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
