/*
 * Sends the timer-add notification lines to online players holding the timeradd notify permission,
 * skipping initiator and target, and, when configured, to the server console. Names are
 * substituted before the two replacePlaceholders passes, target first and then the sender's online
 * player, and c adds colors last. No timer value is placed into the lines here.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgTimerAddFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgTimerAddNotifyAdmin {

    public static void cmdArgTimerAddNotifyAdmin(CommandSender sender, Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {

            if(online.hasPermission("scheckplayer.notifyadmin.timeradd") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgTimerAdd) {

                    // String.replace swaps every literal occurrence, so a line with
                    // %target-player% twice gets the name twice.
                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                    // With this flag false, players receive nothing, while the console copy still
                    // follows its own flag.
                    if(commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        if(commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgTimerAdd) {
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
