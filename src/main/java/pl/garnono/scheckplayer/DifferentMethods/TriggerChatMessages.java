/*
 * Ends a running player check when a trigger chat word fires, if the shared "NoQuit" marker is
 * present and the target is in the checked-players set. It removes the check's boss bars, cancels
 * the target's scheduled tasks, restores inventory and flight state, and clears the entries both
 * players hold in the shared Variables maps and sets. It then runs the configured commands, undoes
 * freezing, the armor stand, the WorldGuard region and the block under the target, and can kill
 * the target. Any throwable is caught and logged.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class TriggerChatMessages {
    /**
     * The trigger message goes out only when sender is non-null; the cleanup after it calls
     * sender.getName(), and player is dereferenced throughout.
     */
    public static void triggerChatMessages(CommandSender sender, Player player, String triggerWord) {
        try {
            if (Variables.playerInChatMessageNoQuitServer.contains("NoQuit")) {
                Variables.playerActivityMap.remove(player.getName());
                Variables.lastMoveMap.remove(player.getName());
                // The two-argument remove deletes the entry only while it maps to false. An AFK
                // status of true stays until the put further down overwrites it.
                Variables.afkStatusMap.remove(player.getName(), false);
                if (Variables.checkedPlayers.contains(player.getName())) {
                    BossBarIdTargetPlayerRemove.bossBarIdTargetPlayerRemove(player);

                    BossBarIdInitiatorPlayerRemove.bossBarIdInitiatorPlayerRemove(sender);

                    BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(player);

                    BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(sender);

                    InventoryShowStartCheck.restorePlayerInventoryStartCheck(player);

                    // Map.remove returns the stored task or null, so the Optional cancels a task
                    // only if one was registered. A missing entry is skipped without error.
                    Optional.ofNullable(Variables.TaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);

                    Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);

                    Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(player.getName())).ifPresent(WrappedTask::cancel);

                    // The quit boss bar is detached from the target before its map entry is
                    // dropped, so the target no longer sees it.
                    BossBar bossBar = Variables.playerBossBarsQuitInitiator.get(player.getName());
                    if (bossBar != null) {
                        if (player instanceof Player) {
                            bossBar.removePlayer(player);
                        }
                        Variables.playerBossBarsQuitInitiator.remove(player.getName());
                    }

                    Optional.ofNullable(Variables.timerTasksBossBarPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);

                    if (sender != null) {
                        for (String line : LoadMessages.TriggerActionMessage) {
                            // Each configured line has both placeholders filled before colouring.
                            // For example, "%target-player% wrote %trigger-words%" with target
                            // Steve and word "cheat" becomes "Steve wrote cheat".
                            sender.sendMessage(ColorsUtils.c(line.replace("%target-player%", player.getName()).replace("%trigger-words%", triggerWord)));
                        }
                    }

                    // Index 0 holds the saved allow-flight flag and index 1 the saved flying flag.
                    // Both are restored through the scheduler with zero delay, and the map entry
                    // is removed right after the tasks are queued.
                    List<Boolean> flightStatus = Variables.flightStatusMap.get(player.getName());
                    if (flightStatus != null) {
                        Variables.getFoliaLib().getImpl().runLater(() -> player.setAllowFlight(flightStatus.get(0)), 0L);
                        Variables.getFoliaLib().getImpl().runLater(() -> player.setFlying(flightStatus.get(1)), 0L);
                        Variables.flightStatusMap.remove(player.getName());
                    }

                    Variables.originalLocations.remove(player.getName());
                    Variables.checkedPlayers.remove(player.getName());
                    Variables.lastMessageTimes.remove(player.getName());
                    Variables.isPaused.remove(player.getName());
                    Variables.onePlayerOnCheck.remove(sender.getName());
                    Variables.onePlayerOnCheck.remove(player.getName());
                    Variables.senderQuitServer.remove(sender.getName());
                    Variables.chatInitiator.remove(sender.getName());
                    Variables.commandUsageCountTimerAdd.remove(sender.getName());
                    Variables.commandUsageCountTimerSet.remove(sender.getName());
                    Variables.allowedCommandsInitiator.remove(sender.getName());
                    Variables.sendMessageInitiatorPluginDisabled.remove(sender.getName());
                    Variables.sendMessageTargetPlayerPluginDisabled.remove(player.getName());
                    Variables.noAfkGivePlayerStartCheck.remove(player.getName());
                    // Fresh activity and move timestamps plus a false AFK flag mark the target as
                    // active from this moment.
                    Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
                    Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
                    Variables.afkStatusMap.put(player.getName(), false);
                    Variables.afkPlayerCheckOneInitiator.remove(sender.getName());
                    Variables.playerTimes.remove(player.getName());
                    Variables.playerUpdatedTimes.remove(player.getName());
                    Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
                    Variables.playerCheckOfflineStartInitiator.remove(sender.getName());
                    Variables.playersToCheckingInitiator.remove(sender.getName());
                    // This entry is removed only while the sender maps to this exact target.
                    Variables.playerCheckStartInitiatorTarget.remove(sender.getName(), player.getName());

                    RunCommands.CommandsTriggerChatMessages(sender, player);

                    FreezeAllPlayersIP.unfreezeAllPlayersIP(sender, player, false);

                    ArmorStandManager.stopRotatingArmorStand(player, sender);

                    // The region is removed only when WorldGuard is both loaded and enabled.
                    // NoClassDefFoundError is caught so that missing WorldGuard classes cannot
                    // abort the rest of the cleanup.
                    if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                        try {
                            WorldGuardRegions.removeRegion(player);
                        } catch (NoClassDefFoundError | Exception ignored) {}
                    }

                    // A server named "Folia" gets the Folia block removal and an entity-scheduled
                    // kill. Any other server gets the Bukkit removal and a kill on the main thread
                    // through runTask. Either kill runs only if Kill-Player-Quit is true in the
                    // trigger config.
                    if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                        RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(sender, player);
                        if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Kill-Player-Quit")) {
                            Variables.getFoliaLib().getImpl().runAtEntity(player, (task) -> player.setHealth(0));
                        }
                    } else {
                        RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(sender, player);
                        if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Kill-Player-Quit")) {
                            Bukkit.getScheduler().runTask(Variables.getInstance(), () -> player.setHealth(0));
                        }
                    }
                    // Sending an empty component replaces any action-bar text left over from the
                    // check. The initiator gets the same only when it is a Player.
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                    if (sender instanceof Player) {
                        ((Player) sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                    }
                }
            }
        } catch (Throwable e) {
            // Index 2 of the current thread's stack trace names the frame above this method, and
            // that class name is passed to the logger with the exception.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
