/*
 * Logs the sender and the checked player for the Cmd-Arg-Spec-Logs-File entry, printing one line
 * per configured template. Each line is cleaned of colour codes, then its fixed placeholders are
 * filled, then those handled by ReplacePlaceholders.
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

public class CmdArgSpecLogs
{
    public CmdArgSpecLogs(){}

    public static void cmdArgSpecLogs(CommandSender sender, Player checkingPlayer)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Spec-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Spec-Logs-File", "CmdArgSpecLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Spec-Logs-File");

                // try-with-resources closes the writer after the loop even if a replacement
                // throws, so the file is not left open when the outer catch logs the error.
                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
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
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch(Throwable exception)
        {
            // Logged under the calling class, taken from stack index 2, rather than under this
            // class.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
