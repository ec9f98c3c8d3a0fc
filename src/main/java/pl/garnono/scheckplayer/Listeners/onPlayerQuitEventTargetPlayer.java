/*
 * Tears down a player's check when that player leaves the server. If the shared "NoQuit" marker is
 * present, it only removes the block under the player, using the Folia or the Bukkit helper.
 * Otherwise it resets the player's activity and AFK tracking. For a player in checkedPlayers it
 * also cancels the check's tasks, restores the inventory and boss bars, and unfreezes same-IP
 * players. It then notifies the initiator, clears the shared Variables entries keyed by the
 * target's or the initiator's name, and may kill the player. Last, it writes the Discord and file
 * logs. Any Throwable is handed to LoggerUtils.
 */
package pl.garnono.scheckplayer.Listeners;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Logs.DiscordLogs.TargetQuitServerLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.TargetQuitServerLogs;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerQuitEventTargetPlayer implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            Player targetPlayer = event.getPlayer();
            // The initiator can be null. Steps that use the initiator's name are guarded below,
            // but the helper calls still receive the possibly null value.
            CommandSender initiator = Variables.getInitiator(targetPlayer);

            // The test looks for the literal "NoQuit" entry, not the player's name, so while it is
            // present it applies to whoever quits next. It is cleared further down, only in the
            // other branch.
            if (Variables.playerInChatMessageNoQuitServer.contains("NoQuit")) {
                // Folia is detected by comparing the server name, ignoring case. The same test
                // picks the block-removal helper again further down.
                if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                    RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, targetPlayer);
                } else {
                    RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, targetPlayer);
                }
            } else {
                Variables.playerActivityMap.remove(targetPlayer.getName());
                Variables.lastMoveMap.remove(targetPlayer.getName());
                // The two-argument Map.remove drops the AFK entry only when it currently maps to
                // false.
                Variables.afkStatusMap.remove(targetPlayer.getName(), false);

                // All cleanup below runs only for a player currently under check.
                if (Variables.checkedPlayers.contains(targetPlayer.getName())) {
                    BossBarUtils.removeTwoTargetOrInitiatorBossBars(targetPlayer, initiator);
                    InventoryShowStartCheck.restorePlayerInventoryStartCheck(targetPlayer);

                    // Each task map entry is removed and cancelled in one step, and
                    // Optional.ofNullable skips the cancel when no task was stored.
                    Optional.ofNullable(Variables.TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                    Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                    Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                    BossBarUtils.removeQuitInitiatorBossBar(targetPlayer);
                    FreezeAllPlayersIP.unfreezeAllPlayersIP(initiator, targetPlayer, false);

                    if (initiator != null) {
                        // A missing entry counts as false. When the flag is true, the quit message
                        // and quit commands are skipped and the flag is cleared instead.
                        if (!ArmorStandManager.playerHitArmorStand.getOrDefault(targetPlayer.getName(), false)) {
                            // A null quit message becomes "" because String.replace throws on a
                            // null replacement.
                            String reason = event.getQuitMessage() != null ? event.getQuitMessage() : "";
                            for (String PlayerQuitServer : LoadMessages.PlayerQuitServer) {
                                initiator.sendMessage(ColorsUtils.c(PlayerQuitServer
                                        .replace("%target-player%", targetPlayer.getName())
                                        .replace("%reason%", reason)));
                            }
                            RunCommands.onPlayerQuitEventRunCommands(initiator, targetPlayer);
                        } else {
                            ArmorStandManager.playerHitArmorStand.remove(targetPlayer.getName());
                        }
                    }

                    ArmorStandManager.stopRotatingArmorStand(targetPlayer, initiator);

                    // WorldGuard must be both installed and enabled. NoClassDefFoundError is
                    // caught as well, in case the WorldGuard classes cannot load at runtime.
                    if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                        try {
                            WorldGuardRegions.removeRegion(targetPlayer);
                        } catch (NoClassDefFoundError | Exception ignored) {}
                    }

                    // Index 0 holds the saved allowFlight value and index 1 the saved flying
                    // value. Both are applied through the scheduler. The lambdas have already
                    // captured the list, so removing the map entry right away does not affect
                    // them.
                    List<Boolean> flightStatus = Variables.flightStatusMap.get(targetPlayer.getName());
                    if (flightStatus != null) {
                        Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(flightStatus.get(0)), 0L);
                        Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(flightStatus.get(1)), 0L);
                        Variables.flightStatusMap.remove(targetPlayer.getName());
                    }

                    Variables.originalLocations.remove(targetPlayer.getName());
                    Variables.checkedPlayers.remove(targetPlayer.getName());
                    Variables.lastMessageTimes.remove(targetPlayer.getName());
                    Variables.isPaused.remove(targetPlayer.getName());
                    Variables.isPausedBossBarPlayer.remove(targetPlayer.getName());
                    // The initiator was read into a local at the start, so the steps below can
                    // still use it after this removal.
                    Variables.initiators.remove(targetPlayer.getName());
                    // Entries keyed by the initiator's name are cleared only when an initiator is
                    // recorded for this check.
                    if (initiator != null) {
                        Variables.onePlayerOnCheck.remove(initiator.getName());
                    }
                    Variables.onePlayerOnCheck.remove(targetPlayer.getName());
                    if (initiator != null) {
                        Variables.senderQuitServer.remove(initiator.getName());
                        Variables.chatInitiator.remove(initiator.getName());
                        Variables.commandUsageCountTimerAdd.remove(initiator.getName());
                        Variables.commandUsageCountTimerSet.remove(initiator.getName());
                        Variables.allowedCommandsInitiator.remove(initiator.getName());
                        Variables.sendMessageInitiatorPluginDisabled.remove(initiator.getName());
                    }
                    Variables.sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
                    Variables.noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
                    // These three entries were removed at the top of this branch and are now put
                    // back fresh: activity and last move are set to now, and AFK is set to false.
                    Variables.playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
                    Variables.lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
                    Variables.afkStatusMap.put(targetPlayer.getName(), false);
                    if (initiator != null) {
                        Variables.afkPlayerCheckOneInitiator.remove(initiator.getName());
                    }
                    Variables.playerTimes.remove(targetPlayer.getName());
                    Variables.playerUpdatedTimes.remove(targetPlayer.getName());
                    // This clears the shared marker, so the next quit is handled through the full
                    // path again.
                    Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
                    if (initiator != null) {
                        Variables.playerCheckOfflineStartInitiator.remove(initiator.getName());
                        Variables.playersToCheckingInitiator.remove(initiator.getName());
                        // The two-argument remove drops the entry only when this initiator is
                        // mapped to this quitting target.
                        Variables.playerCheckStartInitiatorTarget.remove(initiator.getName(), targetPlayer.getName());
                    }

                    if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                        RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, targetPlayer);
                        if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Quit-Server.Kill-Player-Quit")) {
                            // When Kill-Player-Quit is true, the player's health is set to 0. This
                            // happens after the block below the player has been removed.
                            targetPlayer.setHealth(0);
                        }
                    } else {
                        RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, targetPlayer);
                        if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Quit-Server.Kill-Player-Quit")) {
                            targetPlayer.setHealth(0);
                        }
                    }

                    // Discord logging runs only if this section exists and its "Enabled" key is
                    // present and true. A missing section or key counts as disabled.
                    JsonObject targetQuitServerLogsDiscord = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Target-Quit-Server-Logs-Discord");
                    if (targetQuitServerLogsDiscord != null) {
                        if (targetQuitServerLogsDiscord.has("Enabled") && targetQuitServerLogsDiscord.get("Enabled").getAsBoolean()) {
                            TargetQuitServerLogsDiscord.targetQuitServerLogsDiscord(targetPlayer);
                        }
                    }

                    if (Variables.fileLogsFormatsFile.getBoolean("Target-Quit-Server-Logs-File.Enabled")) {
                        TargetQuitServerLogs.targetQuitServerLogs(targetPlayer);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Frame 0 of the stack is getStackTrace and frame 1 is this handler, so frame 2 is the
            // caller of this handler; its class name is passed along with the error.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
