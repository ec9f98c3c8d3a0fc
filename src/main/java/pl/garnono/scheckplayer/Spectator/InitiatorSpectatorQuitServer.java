/*
 * Cleans up after a spectating initiator leaves and restores them when they return. On quit, it
 * cancels the initiator's spectator task, runs the quit commands, and removes the initiator's name
 * from every spectator collection, pruning the target-side sets and dropping them once empty. The
 * stored game mode and location are left in place on quit, so the join handler can restore them
 * the next time that name joins.
 */
package pl.garnono.scheckplayer.Spectator;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class InitiatorSpectatorQuitServer implements Listener {

    @EventHandler
    public void playerQuitEvent(PlayerQuitEvent event) {
        try {
            Player quitPlayer = event.getPlayer();
            if (quitPlayer == null) {
                return;
            }

            // Presence of a key marks an active initiator, and its value is the target's name.
            if (Variables.spectatorActiveInitiatorPlayerQuit.containsKey(quitPlayer.getName())) {
                String targetName = Variables.spectatorActiveInitiatorPlayerQuit.get(quitPlayer.getName());
                // The target may be offline, in which case it is null and is passed on as null.
                Player target = Bukkit.getPlayer(targetName);
                // Cancelling and then removing the task keeps a finished task from being cancelled
                // again or reused.
                if (Variables.TaskIDSpectator.containsKey(quitPlayer.getName())) {
                    Variables.TaskIDSpectator.get(quitPlayer.getName()).cancel();
                    Variables.TaskIDSpectator.remove(quitPlayer.getName());
                }

                RunCommands.CommandsQuitInitiator(quitPlayer, target);

                // Removing the name here means the later setGameMode on join is not cancelled by
                // the game-mode guard in Events.
                Variables.noGameRuleEventsInitiatorSpectator.remove(quitPlayer.getName());
                Variables.pluginDisabledReturnGm.remove(quitPlayer.getName());
                Variables.pluginDisabledReturnGmTarget.remove(targetName);

                // Reverse index from target to initiators. For example, if target A is watched by
                // {X, Y} and X quits, the set becomes {Y}; when Y quits, A's entry is removed, so
                // containsKey checks stop matching A.
                Set<String> targetPlayerNames = Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.get(targetName);
                if (targetPlayerNames != null) {
                    targetPlayerNames.remove(quitPlayer.getName());
                    if (targetPlayerNames.isEmpty()) {
                        Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.remove(targetName);
                    }
                }

                Variables.spectatorActiveInitiatorPlayerQuit.remove(quitPlayer.getName());
                Variables.currentSpectatorTargets.remove(quitPlayer.getName());

                // The group set is pruned the same way and removed once empty.
                Set<String> groupPlayers = Variables.initiatorTargetTogether.get(targetName);
                if (groupPlayers != null) {
                    groupPlayers.remove(quitPlayer.getName());
                    if (groupPlayers.isEmpty()) {
                        Variables.initiatorTargetTogether.remove(targetName);
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    @EventHandler
    public void playerJoinEvent(PlayerJoinEvent event) {
        try {
            Player player = event.getPlayer();
            if (player == null) {
                return;
            }

            // The stored mode is applied and then removed, so it is restored only once.
            if (Variables.originalGameModesSpectator.containsKey(player.getName())) {
                player.setGameMode(Variables.originalGameModesSpectator.get(player.getName()));
                Variables.originalGameModesSpectator.remove(player.getName());
            }

            Location loc = Variables.originalLocationsSpectator.get(player.getName());
            if (loc != null) {
                // Teleporting back depends on the config flag, but the stored location is
                // discarded either way. remove(key, value) only deletes it if the entry still maps
                // to this same location.
                if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Teleport.Allow-Teleport-Back-Initiator-Spectator")) {
                    TeleportUtils.teleportPlayerOriginalLocationSpectator(player, loc);
                }
                Variables.originalLocationsSpectator.remove(player.getName(), loc);
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
