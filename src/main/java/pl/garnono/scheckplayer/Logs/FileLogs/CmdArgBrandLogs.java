/*
 * Logs the sender, the checked player and a brand string to the file chosen for the
 * Cmd-Arg-Brand-Logs-File key. Templates come from FileLogWriter and are filled one line at a
 * time, then printed in their configured order.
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

public class CmdArgBrandLogs
{
    public CmdArgBrandLogs(){}

    public static void cmdArgBrandLogs(CommandSender sender, Player checkingPlayer, String brand)
    {
        try
        {
            try
            {
                String time = FileLogWriter.formatTime("Cmd-Arg-Brand-Logs-File");
                String logFilePath = FileLogWriter.resolveLogFile("Cmd-Arg-Brand-Logs-File", "CmdArgBrandLogs.yml");
                List<String> logFormat = FileLogWriter.getLogFormats("Cmd-Arg-Brand-Logs-File");

                try(PrintWriter logWriter = FileLogWriter.newPrintWriter(logFilePath))
                {
                    for (String line : logFormat)
                    {
                        line = ChatColor.stripColor(line);
                        // getName works for any CommandSender, so a console sender still fills
                        // %initiator-player%.
                        line = line.replace("%initiator-player%", sender.getName());
                        line = line.replace("%target-player%", checkingPlayer.getName());
                        line = line.replace("%brand%", brand);
                        line = line.replace("%time%", time);
                        // Sender placeholders are expanded only for a player sender. The target's
                        // are always expanded afterwards, so text produced by the first pass is
                        // seen again by the second.
                        if (sender instanceof Player) line = ReplacePlaceholders.replacePlaceholders(line, (Player) sender);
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
