/*
 * Writes the Cmd-Arg-Confess-Logs-File record for one checked player, with the time, the player's
 * name and a duration taken from SessionTimeManager. No sender is passed in, so only the target's
 * placeholders are expanded.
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

public class CmdArgConfessLogs
{
    public CmdArgConfessLogs(){}

    public static void cmdArgConfessLogs(Player checkingPlayer)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Confess-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Confess-Logs-File", "CmdArgConfessLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Confess-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    // Called once, after the writer opens and before the loop, so every line shows
                    // the same duration. The call runs even when the format list is empty, and it
                    // is never reached if opening the file throws IOException.
                    String duration = SessionTimeManager.stopSessionAndGetTime(checkingPlayer);

                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        // A null duration would make replace throw, which sends the error to
                        // LoggerUtils instead of writing the line.
                        line = line.replace("%duration%", duration);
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
