/*
 * Runs a per-player countdown for a check, started again on each call, that ticks once a second on
 * an asynchronous timer. The parsed time lives in a one-element array captured by the timer
 * lambda. Each tick decrements it and publishes it to the shared playerTimes and
 * playerUpdatedTimes maps. The tick then drives whichever boss bars, chat repeats, action bars,
 * sounds and timed messages the config enables, unless the player is paused. At zero it restores
 * location and flight, tells the initiator, clears the shared check state for both sides, removes
 * placed blocks and cancels the player's tasks, this timer included.
 */
package pl.garnono.scheckplayer.SendMessages;

import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.TimedMessages;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;
import pl.garnono.scheckplayer.Utils.TimeUtils;

public class SendMessageTaskTimerSet {

    /**
     * Any exception, from parsing the time string or from scheduling, is logged rather than
     * thrown. Because parsing comes first, a bad time string leaves the old countdown running and
     * stores no new task.
     */
    public static void sendMessageTaskTimerSet(CommandSender sender, Player player, String time) {
        try {
            int seconds = TimeUtils.parseTime(time);
            // Cancels and drops any countdown already running for this player before a new one is
            // made. Without this, two timers would each overwrite the shared times and each run
            // the timeout.
            Optional.ofNullable(Variables.TaskID.remove(player.getName()))
                    .ifPresent(WrappedTask::cancel);
            // Held in an array so the lambda can change it. It starts one above the parsed value
            // because the first run has no delay and decrements before showing anything. For
            // example, 30 becomes 31, the first tick shows 30, and the 31st tick, about 30 seconds
            // later, reaches 0 and ends the check.
            int[] remainingSeconds = {seconds + 1};

            // A delay of 0 ticks and a period of 20 ticks give one run per second at the normal
            // tick rate. The body runs off the main thread, so the teleport and flight changes
            // below are handed to runLater.
            WrappedTask task = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
                try {
                    Boolean isPaused = Variables.isPaused.getOrDefault(player.getName(), false);
                    Boolean isPausedBossBarPlayer = Variables.isPausedBossBarPlayer.getOrDefault(player.getName(), false);
                    // Returning before the decrement freezes the remaining time while either pause
                    // flag is set, so no seconds are lost.
                    if (isPaused || isPausedBossBarPlayer) {
                        return;
                    }

                    // The stored initiator is preferred; the sender passed to this method is used
                    // only when none is stored.
                    CommandSender initiator = Variables.getInitiator(player);

                    if (initiator == null) {
                        initiator = sender;
                    }

                    remainingSeconds[0]--;
                    Variables.playerTimes.put(player.getName(), remainingSeconds[0]);
                    Variables.playerUpdatedTimes.put(player.getName(), remainingSeconds[0]);

                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar.Enabled")) {
                        CreateBossBarPlayer.createBossBarPlayer(player, remainingSeconds[0], initiator);
                    }
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar-Sender.Enabled")) {
                        CreateBossBarInitiator.createBossBarInitiator(player, remainingSeconds[0], initiator);
                    }
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Chat-Repeat-Enabled")) {
                        SendMessageChatRepeat.sendMessageChatRepeat(player, remainingSeconds[0], initiator);
                    }
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Player")) {
                        CreateActionBarPlayer.createActionBarPlayer(player, remainingSeconds[0], initiator);
                    }
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Initiator")) {
                        CreateActionBarInitiator.createActionBarInitiator(player, remainingSeconds[0], initiator);
                    }

                    RunSounds.SendMessageTaskTimerRunSounds(initiator, player);

                    if (Variables.timedMessagesFile.getBoolean("Timed-Messages.Enabled")) {
                        TimedMessages.timedMessages(player, remainingSeconds[0], initiator);
                    }

                    // A parsed time of 0 lands here on the very first tick, so the check ends at
                    // once.
                    if (remainingSeconds[0] <= 0) {
                        // Read again, falling back to the sender of this command when no
                        // initiator is stored for the player, since the cleanup calls that follow
                        // use getName directly.
                        CommandSender senderTimeOut = Variables.getInitiator(player);
                        if (senderTimeOut == null) {
                            senderTimeOut = sender;
                        }

                        // The saved location is removed whether or not teleporting back is
                        // enabled. The two-argument remove deletes it only if the player still
                        // maps to this same location.
                        Location originalLocation = Variables.originalLocations.get(player.getName());
                        if (originalLocation != null) {
                            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-Time-Out-Back-Target-Player")) {
                                // Scheduled one tick later through the scheduler instead of
                                // teleporting from this asynchronous thread.
                                Variables.getFoliaLib().getImpl().runLater(() -> TeleportUtils.teleportPlayerOriginalLocation(player, originalLocation), 1L);
                            }
                            Variables.originalLocations.remove(player.getName(), originalLocation);
                        }

                        // Index 0 holds the allow-flight state and index 1 the flying state; both
                        // are applied back through the scheduler.
                        List<Boolean> originalState = Variables.flightStatusMap.get(player.getName());
                        if (originalState != null) {
                            Variables.getFoliaLib().getImpl().runLater(() -> player.setAllowFlight(originalState.get(0)), 0L);
                            Variables.getFoliaLib().getImpl().runLater(() -> player.setFlying(originalState.get(1)), 0L);
                            Variables.flightStatusMap.remove(player.getName());
                        }

                        if (senderTimeOut != null) {
                            // Each configured line has the target's name filled in and is colored
                            // before it is sent.
                            for (String message : LoadMessages.TimeExpiredTargetSenderName) {
                                senderTimeOut.sendMessage(ColorsUtils.c(message.replace("%target-player%", player.getName())));
                            }
                        }

                        RunSounds.SendMessageTaskRunSounds(senderTimeOut, player);
                        BossBarUtils.removeTargetBossBar(player);
                        BossBarUtils.removeInitiatorBossBar(senderTimeOut);
                        // Clears the player's and the initiator's entries in the shared check
                        // maps, keyed by whichever name is shown on each line.
                        Variables.lastMessageTimes.remove(player.getName());
                        Variables.checkedPlayers.remove(player.getName());
                        Variables.isPaused.remove(player.getName());
                        Variables.onePlayerOnCheck.remove(senderTimeOut.getName());
                        Variables.onePlayerOnCheck.remove(player.getName());
                        Variables.senderQuitServer.remove(senderTimeOut.getName());
                        Variables.chatInitiator.remove(senderTimeOut.getName());
                        Variables.commandUsageCountTimerAdd.remove(senderTimeOut.getName());
                        Variables.commandUsageCountTimerSet.remove(senderTimeOut.getName());
                        Variables.allowedCommandsInitiator.remove(senderTimeOut.getName());
                        Variables.sendMessageInitiatorPluginDisabled.remove(senderTimeOut.getName());
                        Variables.sendMessageTargetPlayerPluginDisabled.remove(player.getName());
                        Variables.noAfkGivePlayerStartCheck.remove(player.getName());
                        // Activity, last-move and AFK entries are reset to now and not AFK instead
                        // of being removed, so the idle timer restarts from the end of the check.
                        Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
                        Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
                        Variables.afkStatusMap.put(player.getName(), false);
                        Variables.afkPlayerCheckOneInitiator.remove(senderTimeOut.getName());
                        Variables.playerTimes.remove(player.getName());
                        Variables.playerUpdatedTimes.remove(player.getName());
                        Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
                        Variables.playerCheckOfflineStartInitiator.remove(senderTimeOut.getName());
                        Variables.playersToCheckingInitiator.remove(senderTimeOut.getName());
                        // The two-argument remove drops the initiator's entry only while it still
                        // points at this target.
                        Variables.playerCheckStartInitiatorTarget.remove(senderTimeOut.getName(), player.getName());
                        BossBarUtils.removeTimerStopTargetBossBar(player);
                        BossBarUtils.removeTimerStopInitiatorBossBar(senderTimeOut);
                        RunCommands.SendMessageTaskRunCommands(senderTimeOut, player);
                        RunTitles.TimerEndRunTitle(senderTimeOut, player);

                        // The server name picks the removal path. The Folia helper schedules each
                        // block change on its region, while the Bukkit helper sets blocks
                        // directly.
                        if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                            RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(senderTimeOut, player);
                        } else {
                            RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(senderTimeOut, player);
                        }

                        // Removing and cancelling TaskID stops this timer itself, so the timeout
                        // branch runs only once. The player's freezing and proximity tasks are
                        // stopped as well.
                        Optional.ofNullable(Variables.TaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
                        Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);
                        Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(player.getName())).ifPresent(WrappedTask::cancel);

                        // An empty action bar replaces the countdown text left on screen for the
                        // player and, if the initiator is a player, for the initiator too.
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                        if (senderTimeOut instanceof Player) {
                            ((Player) senderTimeOut).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                        }
                    }
                } catch (Throwable eTask) {
                    LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), eTask);
                }

            }, 0L, 20L);

            // The pause flag is reset so a new countdown is not frozen by an earlier pause. TaskID
            // now holds this task for the next call or the timeout to cancel.
            Variables.isPaused.put(player.getName(), false);
            Variables.TaskID.put(player.getName(), task);

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
