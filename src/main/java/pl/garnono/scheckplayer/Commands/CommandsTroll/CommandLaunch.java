/*
 * Handles a command that throws a target player straight up by setting their velocity. It applies
 * the same ordered checks as the other troll commands before anything happens: name length, exact
 * online name, not the sender, and not on the enabled Launch whitelist. The first failing check
 * sends its message and returns. The success message is sent just before the velocity is set.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandLaunch {
    public static void commandLaunch(CommandSender s, String name) {
        try {
            Player player = Bukkit.getPlayer(name);
            // Reject names longer than 32 characters
            if (name.length() > 32) {
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitLaunch.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // Because getPlayer may return a prefix match, an inexact or differently cased name is
            // treated as no such player.
            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerLaunch)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            if (s.equals(player)) {
                LoadMessages.CannotLaunchSelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // The whitelist is consulted only when its Enabled flag is set in the Launch file.
            if (Variables.commandArgLaunchFile.getBoolean("Command-Arg-Troll-Launch.WhiteList-Players.Enabled") &&
                    Variables.commandArgLaunchFile.getStringList("Command-Arg-Troll-Launch.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageLaunch) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }

            for (String lines : LoadMessages.LaunchToSky) {
                s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
            }

            Vector vector = new Vector(0, 1, 0); // Upward direction
            // Bukkit velocity is in blocks per tick, so the unit vector times 50 asks for 50
            // blocks per tick upward, with no sideways motion.
            player.setVelocity(vector.multiply(50)); // Adjust the multiplier for desired height

        } catch (Throwable e) {
            // The logged class name comes from stack index 2, the frame that called this method.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return;
        }
    }
}
