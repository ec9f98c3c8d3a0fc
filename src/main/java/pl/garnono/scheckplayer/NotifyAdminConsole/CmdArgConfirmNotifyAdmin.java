/*
 * Notifies permitted players, and optionally the console, that a sender confirmed a check on a
 * target, with a reason. Each line in the confirm message list has the initiator, target and
 * reason substituted literally. It is then expanded once with the target player and once with the
 * sender's online player, then colored. The player and console branches read separate config
 * flags, so either may be on without the other.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgConfirmFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgConfirmNotifyAdmin {

    public static void cmdArgConfirmNotifyAdmin(CommandSender sender, Player player, String reason) {

        for (Player online : Bukkit.getOnlinePlayers()) {

            // Both the initiator and the target are excluded, so neither receives the admin copy.
            if(online.hasPermission("scheckplayer.notifyadmin.confirm") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgConfirm) {

                    // getPlayer by the sender's name yields null when no online player has that
                    // name, such as for a console sender.
                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()).
                            replace("%reason%", reason), player), sender.getServer().getPlayer(sender.getName())));

                    if(commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        if(commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgConfirm) {
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()).
                        replace("%reason%", reason), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
