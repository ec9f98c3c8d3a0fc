/*
 * Reports a stop-all action to permitted online players and, when configured, to the console.
 * Lines carry the initiator's name and the shared stoppedCount, whose value at call time is what
 * appears in %amount%. Only the sender's online player is used for placeholder expansion, as no
 * single target is passed in.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgStopAllFile;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.stoppedCount;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgStopAllNotifyAdmin {

    public static void cmdArgStopAllNotifyAdmin(CommandSender sender, List<Player> finalPlayers){

        for(Player online: Bukkit.getOnlinePlayers()){
            // Anyone listed in finalPlayers is skipped along with the sender; an empty list skips
            // only the sender.
            if(online.hasPermission("scheckplayer.notifyadmin.stopall") && !online.equals(sender) && !finalPlayers.contains(online)){
                for (String str : LoadMessages.NotifyAdminMessageArgStopAll) {

                    String sendOnlineMessage = c(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%amount%",String.valueOf(stoppedCount)),sender.getServer().getPlayer(sender.getName())));

                    if(commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);
                }
            }
        }

        if(commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgStopAll) {
                String sendMessage = c(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%amount%",String.valueOf(stoppedCount)),sender.getServer().getPlayer(sender.getName())));

                // When the command came from the console itself it gets no console copy, though
                // the lines are still built.
                if(!(sender instanceof ConsoleCommandSender))
                    Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
