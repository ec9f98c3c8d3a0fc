/*
 * Blocks commands typed by players in Variables.checkedPlayers while
 * Settings.Player-Command-Preprocess-Enabled is set. If Allowed-Commands is enabled in
 * commandArgStartFile, listed commands pass, and so do all commands from players with the bypass
 * permission. Otherwise every command is cancelled. Blocked players get the
 * CommandBlockingDuringCheck lines when messages are on, with no cooldown.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerCommandPreprocessEvent implements Listener {

    @EventHandler
    public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
        try {
            if (!Variables.listenersFile.getBoolean("Settings.Player-Command-Preprocess-Enabled")) {
                return;
            }

            Player player = e.getPlayer();
            String playerName = player.getName();

            if (!Variables.checkedPlayers.contains(playerName)) {
                return;
            }

            String command = e.getMessage();
            // The allow list and its switch come from commandArgStartFile, while the enable and
            // message switches come from listenersFile.
            boolean allowedCommandsEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Allowed-Commands.Enabled");
            boolean messageEnabled = Variables.listenersFile.getBoolean("Settings.Player-Command-Preprocess-Enabled-Message");

            if (allowedCommandsEnabled) {
                List<String> allowedCommands = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Allowed-Commands.Commands");
                // Matching is exact and case-sensitive on the full message, including its leading
                // slash: an entry /spawn passes /spawn and /spawn home but not /spawnpoint or
                // /SPAWN.
                boolean isAllowed = allowedCommands.stream().anyMatch(
                    allowedCommand -> command.equals(allowedCommand) || command.startsWith(allowedCommand + " ")
                );

                // The permission is consulted only for commands that failed the list, and it lets
                // the command through in full.
                if (!isAllowed && !player.hasPermission("scheckplayer.bypassblockingcommandstarget")) {
                    e.setCancelled(true);
                    if (messageEnabled) {
                        String allowedCommandsStr = String.join(", ", allowedCommands);
                        // AllowedCommandsMessage holds several lines, which are joined with comma
                        // and space into one string that then replaces %allowed-commands-message%
                        // inside each blocking line.
                        String allowedCommandsMessage = String.join(", ", LoadMessages.AllowedCommandsMessage);

                        // Iterating over a copy of the message list.
                        List<String> blockingMessages = new ArrayList<>(LoadMessages.CommandBlockingDuringCheck);
                        for (String message : blockingMessages) {
                            String formattedMessage = message
                                    .replace("%allowed-commands-message%", allowedCommandsMessage)
                                    .replace("%command%", command)
                                    .replace("%allowed-commands%", allowedCommandsStr);

                            // A line is dropped only if the placeholder survives replacement,
                            // which in this branch happens only when the joined
                            // AllowedCommandsMessage text itself contains
                            // %allowed-commands-message%.
                            if (!formattedMessage.contains("%allowed-commands-message%")) {
                                player.sendMessage(ColorsUtils.c(formattedMessage));
                            }
                        }
                    }
                }
            } else {
                // If Allowed-Commands.Enabled is false - blocking all commands
                e.setCancelled(true);
                if (messageEnabled) {
                    for (String message : LoadMessages.CommandBlockingDuringCheck) {
                        String formattedMessage = message
                                .replace("%command%", command);

                        // Here %allowed-commands-message% is never replaced, so every line holding
                        // it is skipped, which leaves out the allowed-list line when all commands
                        // are blocked.
                        if (!formattedMessage.contains("%allowed-commands-message%")) {
                            player.sendMessage(ColorsUtils.c(formattedMessage));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
