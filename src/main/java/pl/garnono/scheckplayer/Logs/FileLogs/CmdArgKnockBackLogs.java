/*
 * Writes one record with the sender's name, the checked player's name and the time to the file
 * configured under Cmd-Arg-KnockBack-Logs-File. Template lines are processed one at a time and
 * printed in their configured order.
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

public class CmdArgKnockBackLogs
{
    public CmdArgKnockBackLogs(){}

    public static void cmdArgKnockBackLogs(CommandSender sender, Player checkingPlayer)
    {
        try
        {
            try
            {
                // All three lookups use the same key, so renaming it means changing each call
                // together; the second argument is the file name passed with it.
                String time = FileLogWriter.formatTime("Cmd-Arg-KnockBack-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-KnockBack-Logs-File", "CmdArgKnockBackLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-KnockBack-Logs-File");

                try (PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%time%", time);
                        // Any placeholder the first call fills is gone before the second call
                        // runs, so where both players could supply the same placeholder, the
                        // sender's value is the one written.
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
