/*
 * Sends the timer-stop notice lines to staff and, optionally, to the console after one player
 * stops another's timer. Each line gets the initiator and target names substituted, then
 * placeholders filled for the target and then the initiator, then colours applied. Online players
 * with the permission receive it only while the admin-notify flag is enabled, and the console only
 * while its own flag is enabled.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class CmdArgTimerStopNotifyAdmin {

    public static void cmdArgTimerStopNotifyAdmin(CommandSender sender, Player player) {
        for (Player adminPlayer : Bukkit.getOnlinePlayers()) {
            // Skips the initiator and the target so neither receives the staff copy of their own
            // action.
            if (adminPlayer.hasPermission("scheckplayer.notifyadmin.timerstop") && !adminPlayer.equals(sender) && !adminPlayer.equals(player)) {
                for (String message : LoadMessages.NotifyAdminMessageArgTimerStop) {
                    String replacedMessage = message.replace("%initiator-player%", sender.getName()).replace("%target-player%", player.getName());
                    replacedMessage = ReplacePlaceholders.replacePlaceholders(replacedMessage, player);
                    // Looks the sender's name back up as an online Player so that
                    // initiator-specific placeholders resolve against that player.
                    replacedMessage = ReplacePlaceholders.replacePlaceholders(replacedMessage, sender.getServer().getPlayer(sender.getName()));
                    String originalMessage = ColorsUtils.c(replacedMessage);

                    // The flag is checked per line inside the loop, so with it disabled every
                    // message is still built but never sent.
                    if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Notify-Message-Admin.Enabled")) {
                        adminPlayer.sendMessage(originalMessage);
                    }
                }
            }
        }

        // Console output has its own flag, independent of the admin-notify flag.
        if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Notify-Message-Admin.Notify-Message-Console")) {
            for (String message : LoadMessages.NotifyAdminMessageArgTimerStop) {
                String replacedMessage = message.replace("%initiator-player%", sender.getName()).replace("%target-player%", player.getName());
                replacedMessage = ReplacePlaceholders.replacePlaceholders(replacedMessage, player);
                replacedMessage = ReplacePlaceholders.replacePlaceholders(replacedMessage, sender.getServer().getPlayer(sender.getName()));
                String originalMessage = ColorsUtils.c(replacedMessage);

                Bukkit.getConsoleSender().sendMessage(originalMessage);
            }
        }
    }

}
