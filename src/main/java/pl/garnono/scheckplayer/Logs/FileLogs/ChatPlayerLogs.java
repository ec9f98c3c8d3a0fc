/*
 * Logs a chat message from the checked player to its own file, using the Chat-Player-Logs-File
 * settings from FileLogWriter. Each configured line is stripped of colour codes, has its
 * placeholders filled and is printed, so one call writes the whole template block.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class ChatPlayerLogs
{
    public ChatPlayerLogs(){}

    public static void chatPlayerLogs(Player checkingPlayer, String message)
    {
        try
        {
            try
            {
                // Formatted once, before the file is opened, so every line of this record carries
                // the same time.
                String time = FileLogWriter.formatTime("Chat-Player-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Chat-Player-Logs-File", "ChatPlayerLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Chat-Player-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%message%", message);
                        line = line.replace("%player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        line = ReplacePlaceholders.replacePlaceholders(line, checkingPlayer);

                        logWriter.println(line);
                    }
                }
            }
            catch(IOException e)
            {
                // Only I/O errors from opening or writing the file end here; a null message or
                // player throws an unchecked exception that the outer catch hands to LoggerUtils.
                e.printStackTrace();
            }
        }
        catch(Throwable exception)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
