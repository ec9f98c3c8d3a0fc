/*
 * Sends the confess notification lines to online players holding the confess notify permission
 * and, when configured, to the server console. Each configured message line gets the target's name
 * filled in, then player-based placeholder expansion, then color translation via c.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

import static pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders.replacePlaceholders;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.commandArgConfessFile;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;

public class CmdArgConfessNotifyAdmin {

    public static void cmdArgConfessNotifyAdmin(Player player) {

        for (Player online : Bukkit.getOnlinePlayers()) {

            // The confessing player is skipped, so only other permitted players see the lines.
            if(online.hasPermission("scheckplayer.notifyadmin.confess") && !online.equals(player)) {
                for (String str : LoadMessages.NotifyAdminMessageArgConfess) {

                    String sendOnlineMessage = c(replacePlaceholders(str.
                            replace("%target-player%", player.getName()),player));

                    // The Enabled flag only gates delivery to players; the console copy below
                    // depends solely on its own flag.
                    if(commandArgConfessFile.getBoolean("Command-Arg-Confess.Notify-Message-Admin.Enabled"))
                        online.sendMessage(sendOnlineMessage);

                }
            }
        }

        if(commandArgConfessFile.getBoolean("Command-Arg-Confess.Notify-Message-Admin.Notify-Message-Console")){
            for (String str : LoadMessages.NotifyAdminMessageArgConfess) {
                String sendMessage = c(replacePlaceholders(str.
                        replace("%target-player%", player.getName()),player));

                Bukkit.getConsoleSender().sendMessage(sendMessage);
            }
        } else return;
    }
}
