/*
 * Logs one record for the Cmd-Arg-StopAll-Logs-File entry, with who issued it, a count read from
 * Variables.stoppedCount and the time. Unlike the single-target loggers, it takes only a sender,
 * which may be the console.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CmdArgStopAllLogs
{
    public CmdArgStopAllLogs(){}

    public static void cmdArgStopAllLogs(CommandSender sender)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-StopAll-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-StopAll-Logs-File", "CmdArgStopAllLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-StopAll-Logs-File");

                try (PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        // A player sender contributes its own name; any other sender, such as the
                        // console, is written as LoadMessages.ConsoleNameStopAll.
                        line = line.replace("%initiator-player%", (sender instanceof Player) ? sender.getName() : LoadMessages.ConsoleNameStopAll);
                        // The shared static count is read while the file is being written, so it
                        // must already hold its final value when this runs. For example, a count
                        // of 3 is written as "3".
                        line = line.replace("%amount%", String.valueOf(Variables.stoppedCount));
                        line = line.replace("%time%", time);

                        // Only a player sender can supply ReplacePlaceholders values, so a console
                        // record gets none.
                        if(sender instanceof Player)
                        {
                            line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
                        }
                        else
                        {
                            line = line.replace("%initiator-player%", "Console");
                        }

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
