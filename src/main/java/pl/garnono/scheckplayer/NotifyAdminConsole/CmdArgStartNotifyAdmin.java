/*
 * Broadcasts the start notification lines to online players with the start notify permission,
 * excluding initiator and target, and optionally to the console. Initiator and target names are
 * substituted first. The two later placeholder passes, first for the target and then for the
 * sender's online player, therefore work on text that already holds the names.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgStartFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgStartNotifyAdmin {

    public static void cmdArgStartNotifyAdmin(CommandSender sender, Player player) {

        for (Player online : Bukkit.getOnlinePlayers()) {

            if(online.hasPermission("scheckplayer.notifyadmin.start") && !online.equals(sender) && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgStart) {

                    String sendOnlineMessage = c(replacePlaceholders(replacePlaceholders(str.
                            replace("%initiator-player%", sender.getName()).
                            replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                    // Checked per line, so when the flag is false the lines are still built but
                    // none are sent to players.
                    if(commandArgStartFile.getBoolean("Command-Arg-Start.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        // The console copy depends only on this flag, not on the Enabled flag above.
        if(commandArgStartFile.getBoolean("Command-Arg-Start.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgStart) {
                String sendMessage = c(replacePlaceholders(replacePlaceholders(str.
                        replace("%initiator-player%", sender.getName()).
                        replace("%target-player%", player.getName()), player), sender.getServer().getPlayer(sender.getName())));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
