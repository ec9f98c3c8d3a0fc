/*
 * Ends managed spectating for each online player listed in pluginDisabledReturnGm. It sends them
 * the exit message, teleports them back if allowed, and restores their stored game mode. It then
 * removes their name from the spectating collections and prunes the target-side sets, dropping
 * them once empty. A player's names are removed last, so the same player is not handled twice.
 */
package pl.garnono.scheckplayer.Spectator;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class PluginDisabledReturnGm {

    public static void pluginDisabledReturnGm() {
        try {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (Variables.pluginDisabledReturnGm.contains(player.getName()) && player != null) {
                    // The target name comes from the player's current-target entry, or else the
                    // first element of pluginDisabledReturnGmTarget, or else the literal
                    // "Unknown". For example, with no current target and a target set of {"B"},
                    // the name is "B". The lookups below then use whichever name was chosen.
                    String targetName = Variables.currentSpectatorTargets.getOrDefault(player.getName(), Variables.pluginDisabledReturnGmTarget.stream().findFirst().orElse("Unknown"));

                    // Each configured line has the target name inserted before it is colored and
                    // sent.
                    for (String line : LoadMessages.PluginDisabledSpectatorExit) {
                        player.sendMessage(ColorsUtils.c(line.replace("%target-player%", targetName)));
                    }

                    Location loc = Variables.originalLocationsSpectator.get(player.getName());
                    if (loc != null) {
                        // Teleporting depends on the config flag, while the stored location is
                        // removed either way, and only if it is still mapped to this same
                        // location.
                        if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Teleport.Allow-Teleport-Back-Initiator-Spectator")) {
                            TeleportUtils.teleportPlayerOriginalLocationSpectator(player, loc);
                        }
                        Variables.originalLocationsSpectator.remove(player.getName(), loc);
                    }

                    // The stored mode is applied once and then discarded.
                    if (Variables.originalGameModesSpectator.containsKey(player.getName())) {
                        player.setGameMode(Variables.originalGameModesSpectator.get(player.getName()));
                        Variables.originalGameModesSpectator.remove(player.getName());
                    }

                    Variables.currentSpectatorTargets.remove(player.getName());
                    Variables.spectatorActiveInitiatorPlayerQuit.remove(player.getName());

                    // The player is removed from the target's initiator set, and the target's
                    // entry is dropped once that set is empty.
                    Set<String> targetPlayerNames = Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.get(targetName);
                    if (targetPlayerNames != null) {
                        targetPlayerNames.remove(player.getName());
                        if (targetPlayerNames.isEmpty()) {
                            Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.remove(targetName);
                        }
                    }

                    // The group set is pruned the same way as the initiator set.
                    Set<String> groupPlayers = Variables.initiatorTargetTogether.get(targetName);
                    if (groupPlayers != null) {
                        groupPlayers.remove(player.getName());
                        if (groupPlayers.isEmpty()) {
                            Variables.initiatorTargetTogether.remove(targetName);
                        }
                    }

                    // The player's name and the chosen target name are removed last, after all
                    // other state for this player is gone.
                    Variables.pluginDisabledReturnGm.remove(player.getName());
                    Variables.pluginDisabledReturnGmTarget.remove(targetName);
                }
            }
        } catch (Throwable throwable) {
            // Frame 2 of the stack trace is the caller of this method, which is used as the log
            // source.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
