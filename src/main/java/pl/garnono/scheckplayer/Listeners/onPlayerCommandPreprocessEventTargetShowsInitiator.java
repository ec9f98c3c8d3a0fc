/*
 * Echoes each command typed by a player in Variables.checkedPlayers to the CommandSender stored as
 * that player's initiator, when Shows-Commands-Initiator is enabled in commandArgStartFile. The
 * Blocked-Shows-Commands-Initiator list can hide some commands. The CommandExecuted lines are sent
 * with %command% and %target-player% filled in. The event itself is never cancelled or changed
 * here.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerCommandPreprocessEventTargetShowsInitiator implements Listener {

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        try {
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Allowed-Commands.Shows-Commands-Initiator")) {
                return;
            }

            Player target = e.getPlayer();
            String targetName = target.getName();

            if (!Variables.checkedPlayers.contains(targetName)) {
                return;
            }

            String fullCommand = e.getMessage();
            CommandSender initiator = Variables.getInitiator(target);

            if (initiator == null) {
                return;
            }

            List<String> messages = LoadMessages.CommandExecuted;
            // Splits once at the first space: /msg bob hi gives command /msg and args "bob hi",
            // while a bare /msg leaves args empty.
            String[] parts = fullCommand.split(" ", 2);
            String command = parts[0];
            String args = (parts.length > 1) ? parts[1] : "";

            boolean shouldShow = true;

            List<String> blockedShowsCommands = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Allowed-Commands.Blocked-Shows-Commands-Initiator");
            for (String entry : blockedShowsCommands) {
                // Entries are checked in list order and the first match decides. A 1: entry hides
                // the command whatever its args; substring(3) skips the prefix and one more
                // character, so "1: /tp" is read as /tp.
                if (entry.startsWith("1:")) {
                    String blockedCommand = entry.substring(3).trim();
                    if (command.equalsIgnoreCase(blockedCommand)) {
                        shouldShow = false;
                        break;
                    }
                } else if (entry.startsWith("0:")) {
                    String blockedCommand = entry.substring(3).trim();
                    if (command.equalsIgnoreCase(blockedCommand)) {
                        // A 0: entry hides only the bare command: with "0: /msg", /msg alone is
                        // hidden while /msg bob hi is shown.
                        shouldShow = !args.isEmpty();
                        break;
                    }
                } else {
                    // An entry with neither prefix hides a command only if it equals the whole
                    // typed message, ignoring case.
                    if (fullCommand.equalsIgnoreCase(entry)) {
                        shouldShow = false;
                        break;
                    }
                }
            }

            if (!shouldShow) {
                return;
            }

            for (String line : messages) {
                String formattedMessage = line
                        .replace("%command%", fullCommand)
                        .replace("%target-player%", targetName);
                // Each line goes to the initiator only; the target sees nothing from this
                // listener.
                initiator.sendMessage(ColorsUtils.c(formattedMessage));
            }

        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
