/*
 * Writes one record for the Cmd-Arg-Start-Logs-File entry, naming the sender and the checked
 * player along with the formatted time. FileLogWriter provides the time, path and template lines,
 * and the loop fills each line and prints it.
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

public class CmdArgStartLogs
{
    public CmdArgStartLogs(){}

    public static void cmdArgStartLogs(CommandSender sender, Player checkingPlayer)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Start-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Start-Logs-File", "CmdArgStartLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Start-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    // An empty template list still calls newPrintWriter but prints nothing.
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        // Each replace fills every occurrence, so %time% appearing twice in a
                        // template is filled twice with the same value.
                        line = line.replace("%time%", time);
                        line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
                        line = ReplacePlaceholders.replacePlaceholders(line, checkingPlayer);

                        logWriter.println(line);
                    }
                }
            }
            catch(IOException e)
            {
                // I/O errors print a stack trace here rather than going through LoggerUtils.
                e.printStackTrace();
            }
        }
        catch(Throwable exception)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
