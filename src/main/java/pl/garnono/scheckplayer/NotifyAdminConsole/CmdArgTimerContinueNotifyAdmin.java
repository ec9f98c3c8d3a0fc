/*
 * Sends the timer-continue notification lines to online players with the timercontinue notify
 * permission, excluding the initiator and target, and optionally to the console. Each line is
 * filled with the initiator and target names, expanded for the target and then for the sender's
 * online player, and colored by c. Console output is controlled independently of player delivery.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgTimerContinueFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgTimerContinueNotifyAdmin {

    public static void cmdArgTimerContinueNotifyAdmin(CommandSender sender, Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {

            // For example, with three permitted players online, one being the initiator and none
            // the target, two receive each line.
            if(online.hasPermission("scheckplayer.notifyadmin.timercontinue") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgTimerContinue) {

                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                    if(commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        if(commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgTimerContinue) {
                // The same text is rebuilt for the console instead of reusing the player copy,
                // since that copy exists only inside the player loop.
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
