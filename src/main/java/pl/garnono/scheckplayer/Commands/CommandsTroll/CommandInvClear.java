/*
 * Handles a command that empties a target player's inventory. It first checks, in order, the name
 * length, an exact online name, that the target is not the sender, and the InvClear whitelist.
 * Each failure sends its own message list and returns. Only after every check passes is the
 * success message sent and the inventory cleared.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandInvClear {
    public static void commandInvClear(CommandSender s, String name) {
        try {
            Player player = Bukkit.getPlayer(name);
            // Reject names longer than 32 characters
            if (name.length() > 32) {
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitInvClear.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // getPlayer can resolve a name by its prefix, so requiring an exact match stops a
            // partial name from hitting another player.
            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerInvClear)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            if (s.equals(player)) {
                LoadMessages.CannotInvClearSelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // Listed players are protected only while this file's whitelist Enabled flag is true.
            if (Variables.commandArgInvClearFile.getBoolean("Command-Arg-Troll-InvClear.WhiteList-Players.Enabled") &&
                    Variables.commandArgInvClearFile.getStringList("Command-Arg-Troll-InvClear.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageInvClear) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }


            for (String lines : LoadMessages.ClearInventory) {
                s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
            }
            // The items are removed outright; nothing is dropped into the world.
            player.getInventory().clear();

        } catch (Throwable e) {
            // The class name at stack index 2, the caller of this method, is logged with the
            // exception.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return;
        }
    }
}
