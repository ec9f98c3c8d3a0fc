/*
 * Ends spectating for every initiator watching a target when that target leaves the server. For
 * each initiator, it cancels their spectator task and removes their name from the active
 * collections. Initiators who are online are also messaged, have the quit commands run, are
 * teleported back if allowed, and get their game mode restored. Finally, the target's own entries
 * in the reverse index and the group map are removed.
 */
package pl.garnono.scheckplayer.Spectator;

import java.util.ArrayList;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class PlayerSpectatorQuitServer implements Listener {

    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent event) {
        try {
            Player player = event.getPlayer();
            // Only players who are being watched continue; the null check below also covers a key
            // mapped to null.
            if (!Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.containsKey(player.getName())) {
                return;
            }

            Set<String> initiators = Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.get(player.getName());
            if (initiators == null) {
                return;
            }

            // The loop iterates over a copy because it removes entries from initiators inside the
            // loop.
            for (String initiatorName : new ArrayList<>(initiators)) {
                Player initiator = Bukkit.getPlayer(initiatorName);

                if (Variables.TaskIDSpectator.containsKey(initiatorName)) {
                    Variables.TaskIDSpectator.get(initiatorName).cancel();
                    Variables.TaskIDSpectator.remove(initiatorName);
                }

                // Offline initiators skip messaging and restoration, and their stored mode and
                // location stay in place so the join handler in InitiatorSpectatorQuitServer can
                // restore them.
                if (initiator != null) {
                    for (String line : LoadMessages.PlayerQuitActiveSpectator) {
                        // The placeholder is replaced before color codes are translated for each
                        // configured line.
                        initiator.sendMessage(ColorsUtils.c(line.replace("%target-player%", player.getName())));
                    }

                    RunCommands.CommandsQuitPlayer(initiator, player);

                    // This must come before setGameMode below, or the game-mode guard in Events
                    // would cancel the restore.
                    Variables.noGameRuleEventsInitiatorSpectator.remove(initiator.getName());
                    Variables.pluginDisabledReturnGm.remove(initiator.getName());
                    Variables.pluginDisabledReturnGmTarget.remove(player.getName());

                    Location loc = Variables.originalLocationsSpectator.get(initiator.getName());
                    if (loc != null) {
                        if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Teleport.Allow-Teleport-Back-Initiator-Spectator")) {
                            TeleportUtils.teleportPlayerOriginalLocationSpectator(initiator, loc);
                        }
                        // The location is discarded whether or not the teleport ran, and only if
                        // the entry still holds this same location.
                        Variables.originalLocationsSpectator.remove(initiator.getName(), loc);
                    }

                    if (Variables.originalGameModesSpectator.containsKey(initiator.getName())) {
                        initiator.setGameMode(Variables.originalGameModesSpectator.get(initiator.getName()));
                        Variables.originalGameModesSpectator.remove(initiator.getName());
                    }
                }

                // These removals run for online and offline initiators alike.
                Variables.spectatorActiveInitiatorPlayerQuit.remove(initiatorName);
                Variables.currentSpectatorTargets.remove(initiatorName);
                initiators.remove(initiatorName);
            }

            // The target's entry is removed after the loop has emptied its set of initiators.
            Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.remove(player.getName());

            // The target's group set is emptied before its map entry is dropped.
            Set<String> groupPlayers = Variables.initiatorTargetTogether.get(player.getName());
            if (groupPlayers != null) {
                groupPlayers.clear();
                Variables.initiatorTargetTogether.remove(player.getName());
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
