/*
 * Sends the timer-set notification lines to online players with the timerset notify permission,
 * skipping initiator and target, and, when configured, to the console. Initiator and target names
 * are filled in literally, then replacePlaceholders runs for the target and again for the sender's
 * online player, and c translates colors.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgTimerSetFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgTimerSetNotifyAdmin {

    public static void cmdArgTimerSetNotifyAdmin(CommandSender sender, Player player) {
        for (Player online : Bukkit.getOnlinePlayers()) {

            // When the sender is the target, the two checks exclude the same player.
            if(online.hasPermission("scheckplayer.notifyadmin.timerset") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgTimerSet) {

                    // The sender is looked up by name with getPlayer, which returns null when no
                    // online player has that name, such as the console.
                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                    if(commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        if(commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgTimerSet) {
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
