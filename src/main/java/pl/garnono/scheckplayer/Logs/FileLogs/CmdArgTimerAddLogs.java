/*
 * Logs the sender and the checked player, with the time, under the Cmd-Arg-Timer-Add-Logs-File
 * entry. Templates from FileLogWriter are turned into plain lines and printed in their configured
 * order.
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

public class CmdArgTimerAddLogs
{
    public CmdArgTimerAddLogs(){}

    public static void cmdArgTimerAddLogs(CommandSender sender, Player checkingPlayer)
    {
        try
        {
            try
            {
                // Time, path and templates are fetched before the writer opens, so a failure in
                // any of them skips writing entirely.
                String time = FileLogWriter.formatTime("Cmd-Arg-Timer-Add-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Timer-Add-Logs-File", "CmdArgTimerAddLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Timer-Add-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        // Colour codes are removed from the template before substitution, so any
                        // colour codes inside the names or values added afterwards stay in the
                        // file.
                        line = ChatColor.stripColor(line);
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
                        line = ReplacePlaceholders.replacePlaceholders(line, checkingPlayer);

                        logWriter.println(line);
                    }
                }
            }
            catch(IOException e)
            {
                // Only I/O failures are reported here; other errors reach LoggerUtils through the
                // outer catch.
                e.printStackTrace();
            }
        }
        catch(Throwable exception)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
