/*
 * Sends the stop notification lines to online players with the stop notify permission and, when
 * configured, to the console. Each line has the initiator and target names replaced literally. It
 * then passes through replacePlaceholders for the target and again for the sender's online player,
 * then through c for colors. Player and console delivery read separate flags.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgStopFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgStopNotifyAdmin {

    public static void cmdArgStopNotifyAdmin(CommandSender sender, Player player) {

        for (Player online : Bukkit.getOnlinePlayers()) {

            // The initiator and target are both left out of the player broadcast.
            if (online.hasPermission("scheckplayer.notifyadmin.stop") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgStop) {

                    // getPlayer by the sender's name gives null if no online player has that name,
                    // as with a console sender.
                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                    if (commandArgStopFile.getBoolean("Command-Arg-Stop.Notify-Message-Admin.Enabled")) online.sendMessage(sendOnlineMessage);
                }
            }
        }

        if(commandArgStopFile.getBoolean("Command-Arg-Stop.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgStop) {
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
