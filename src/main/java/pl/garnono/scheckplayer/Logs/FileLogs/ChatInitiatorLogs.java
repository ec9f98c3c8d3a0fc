/*
 * Writes one chat message from the initiating player to a log file as a block of configured lines.
 * FileLogWriter supplies the timestamp, file path and line templates for the
 * Chat-Initiator-Logs-File key, and each template is stripped of colour codes, filled in and
 * printed in order.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class ChatInitiatorLogs
{
    public ChatInitiatorLogs(){}

    public static void chatInitiatorLogs(Player initiatorPlayer, String message)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Chat-Initiator-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Chat-Initiator-Logs-File", "ChatInitiatorLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Chat-Initiator-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        // The message goes in first, so any placeholder text the player typed
                        // inside it is also replaced by the steps below.
                        line = line.replace("%message%", message);
                        line = line.replace("%initiator-player%", initiatorPlayer.getName());
                        line = line.replace("%time%", time);
                        line = ReplacePlaceholders.replacePlaceholders(line, initiatorPlayer);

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
            // Stack index 0 is getStackTrace and 1 is this method, so index 2 names the class that
            // called it, and the failure is logged under that caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
