/*
 * Handles a command that sends a target player underground by passing them to
 * TeleportUtils.commandDownTeleport. Checks run in order: name length, then an online player with
 * that exact name, then not the sender, then not on the enabled whitelist. The first check that
 * fails sends its message list and ends the call. The success message is sent before the teleport
 * happens.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandDown {
    public static void commandDown(CommandSender s, String name) {
        try {
            Player player = Bukkit.getPlayer(name);
            // Reject names longer than 32 characters
            if (name.length() > 32) {
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitDown.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // getPlayer may match a name by its prefix, so the exact comparison rejects partial or
            // wrongly cased names.
            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerDown)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            if (s.equals(player)) {
                LoadMessages.CannotDownSelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // Whitelisted targets are skipped only while the Enabled flag in the Down file is
            // true.
            if (Variables.commandArgDownFile.getBoolean("Command-Arg-Troll-Down.WhiteList-Players.Enabled") &&
                    Variables.commandArgDownFile.getStringList("Command-Arg-Troll-Down.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageDown) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }

            for (String lines : LoadMessages.BuryUnderground) {
                s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
            }

            // Where the player ends up is decided entirely in TeleportUtils.
            TeleportUtils.commandDownTeleport(player);

        } catch (Throwable e) {
            // Stack index 2 is the caller of this method, whose class name is logged along with
            // the exception.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return;
        }
    }
}
