/*
 * Reacts to a player who leaves and rejoins while listed in Variables.senderQuitServer and paired
 * with a target in Variables.playerCheckStartInitiatorTarget. When the config flag
 * Check-Player-Stop-Initiator-Not-Time-Online-Enabled is on, a quit starts a boss bar countdown
 * for the target. A rejoin clears the countdown bar and, when Variables.playerTimes holds a time,
 * rebuilds the boss bars or action bar. A countdown that reaches zero calls executeQuitLogic to
 * end the pairing. When the flag is off, the quit ends the pairing at once, messages the target
 * and calls RunCommands. All state is shared through static collections in Variables keyed by
 * player name.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.SendMessages.CreateActionBarInitiator;
import pl.garnono.scheckplayer.SendMessages.CreateBossBarInitiator;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

/**
 * Keeps no fields of its own. Each handler works only on static collections in Variables keyed by
 * player name, so one registered instance serves every player.
 */
public class onPlayerQuitEventInitiatorPlayer implements Listener {

    /**
     * Starts the offline countdown for the target of a quitting initiator. Nothing happens unless
     * the flag is on, the quitter is in senderQuitServer, a target name is mapped to them and that
     * target is online. The flag-off case is handled by onPlayerQuitI.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent initEvent) {
        // The try covers only this setup. The timer body runs later on the scheduler, outside it.
        try {
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Time.Check-Player-Stop-Initiator-Not-Time-Online-Enabled")) {
                Player initiator = initEvent.getPlayer();
                // senderQuitServer is the gate: a player not in it is ignored even if a target is
                // mapped to their name.
                if (Variables.senderQuitServer.contains(initiator.getName())) {
                    String targetPlayerName = Variables.playerCheckStartInitiatorTarget.get(initiator.getName());
                    if (targetPlayerName != null) {
                        // Looks the target up by name. An offline target yields null, and the
                        // check below then skips the countdown, but the bar color and style are
                        // still parsed first.
                        Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                        String BossBarColor = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar-Player-Quit-Initiator.Boss-Bar-Color");
                        String BossBarStyle = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar-Player-Quit-Initiator.Boss-Bar-Style");
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // BarColor or BarStyle constant, or NullPointerException when the key is
                        // missing. The catch below logs it, and the target gets no countdown.
                        BarColor barColor = BarColor.valueOf(BossBarColor);
                        BarStyle barStyle = BarStyle.valueOf(BossBarStyle);
                        if (targetPlayer != null) {
                            // Drops any timer-stop bars for both players before the countdown bar
                            // is shown, so they do not appear alongside it.
                            BossBarUtils.removeTimerStopTargetBossBar(targetPlayer);
                            BossBarUtils.removeTimerStopInitiatorBossBar(initiator);
                            // The title starts empty. The timer fills it on its first run, one
                            // second after the quit.
                            BossBar bossBar = Bukkit.createBossBar("", barColor, barStyle);
                            bossBar.addPlayer(targetPlayer);
                            bossBar.setProgress(1.0);
                            // Marks the target's bar as paused for the countdown. It is set back
                            // to false when the countdown ends or when the initiator rejoins.
                            Variables.isPausedBossBarPlayer.put(targetPlayer.getName(), true);
                            // Stored under the target's name, the key used when this bar is
                            // cleared at the countdown's end and on rejoin.
                            Variables.playerBossBarsQuitInitiator.put(targetPlayer.getName(), bossBar);
                            // The regular target bar is only hidden from the target. It stays in
                            // bossBarIdTargetPlayer.
                            BossBar bossBarEnd = Variables.bossBarIdTargetPlayer.get(targetPlayer.getName());
                            if (bossBarEnd != null) {
                                bossBarEnd.removePlayer(targetPlayer);
                            }
                            // Counts down while the initiator is offline and ends the check when the time runs out
                            WrappedTask taskId = Variables.getFoliaLib().getImpl().runTimer(new Runnable() {
                                // Read once, when this Runnable is built at quit time, so a later
                                // config reload does not change a running countdown. A missing key
                                // reads as 0.
                                long DefaultTimeSeconds = Variables.commandArgStartFile.getInt("Command-Arg-Start.Time.Check-Player-Stop-Initiator-Not-Time-Online");
                                long secondsRemaining = DefaultTimeSeconds;
                                @Override
                                public void run() {
                                    // Decrements before testing, so the first title shows one
                                    // second less than configured: with 300, the first run shows
                                    // 299. A configured value of 1, 0 or below ends the pairing on
                                    // the very first run.
                                    secondsRemaining--;
                                    if (secondsRemaining <= 0) {
                                        Variables.isPausedBossBarPlayer.put(targetPlayer.getName(), false);
                                        // The pairing is torn down before the bar is removed and
                                        // the target is told, so the messages go out after the
                                        // state is cleared.
                                        executeQuitLogic(initiator, targetPlayer);
                                        BossBarUtils.removeQuitInitiatorBossBar(targetPlayer);
                                        // Each configured line gets the initiator's name and
                                        // colors, then goes to the target.
                                        for (String playerMessage : LoadMessages.PlayerMessageNotJoinInitiator) {
                                            playerMessage = playerMessage.replace("%initiator-player%", initiator.getName());
                                            playerMessage = ColorsUtils.c(playerMessage);
                                            targetPlayer.sendMessage(playerMessage);
                                        }
                                        // Leaves this run without updating the bar, which has just
                                        // been removed.
                                        return;
                                    }
                                    float progress = 1.0f;
                                    if (DefaultTimeSeconds > 0) {
                                        // Clamped to 0..1, the range Bukkit's setProgress accepts.
                                        // Example: with 300 configured and 150 remaining, progress
                                        // is 0.5.
                                        progress = Math.min(1.0f, Math.max(0.0f, (float) secondsRemaining / DefaultTimeSeconds));
                                    }
                                    bossBar.setProgress(progress);
                                    // Splits the remaining seconds into units. Example: 90061
                                    // gives 1 day (90061 / 86400), 1 hour (3661 / 3600), 1 minute
                                    // (61 / 60) and 1 second. 3725 gives 0 days, 1 hour, 2 minutes
                                    // and 5 seconds.
                                    long days = secondsRemaining / 86400;
                                    long hours = (secondsRemaining % 86400) / 3600;
                                    long minutes = (secondsRemaining % 3600) / 60;
                                    long seconds = secondsRemaining % 60;
                                    // Starts from the configured template on each run, so no
                                    // replacement carries over from the previous second.
                                    String playerQuitMessage = LoadMessages.BossBarPlayerQuitInitiatorMessage;
                                    // A unit that is zero is dropped together with its label and
                                    // the whitespace after it, so the title never shows things
                                    // like "0 hours". This is a regex replacement, so the
                                    // placeholders in the pattern are matched as literal text.
                                    if (days == 0) {
                                        playerQuitMessage = playerQuitMessage.replaceAll("%days%\\s*%daysLabel%\\s*", "");
                                    } else {
                                        // Here days is non-zero. The label is what PluralForm.p
                                        // returns for this count from the three configured day
                                        // labels, and it is colored before it goes into the
                                        // template.
                                        String daysLabels = PluralForm.p(days, LoadMessages.BossBarPlayerQuitInitiatorLabelDay1, LoadMessages.BossBarPlayerQuitInitiatorLabelDays2, LoadMessages.BossBarPlayerQuitInitiatorLabelDays3);
                                        daysLabels = ColorsUtils.c(daysLabels);
                                        playerQuitMessage = playerQuitMessage.replace("%days%", String.valueOf(days)).replace("%daysLabel%", daysLabels);
                                    }
                                    // Hours, minutes and seconds follow the same drop-or-fill rule
                                    // as days, each with its own three labels.
                                    if (hours == 0) {
                                        playerQuitMessage = playerQuitMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", "");
                                    } else {
                                        String hoursLabels = PluralForm.p(hours, LoadMessages.BossBarPlayerQuitInitiatorLabelHour1, LoadMessages.BossBarPlayerQuitInitiatorLabelHours2, LoadMessages.BossBarPlayerQuitInitiatorLabelHours3);
                                        hoursLabels = ColorsUtils.c(hoursLabels);
                                        playerQuitMessage = playerQuitMessage.replace("%hours%", String.valueOf(hours)).replace("%hoursLabel%", hoursLabels);
                                    }
                                    if (minutes == 0) {
                                        playerQuitMessage = playerQuitMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", "");
                                    } else {
                                        String minutesLabels = PluralForm.p(minutes, LoadMessages.BossBarPlayerQuitInitiatorLabelMinute1, LoadMessages.BossBarPlayerQuitInitiatorLabelMinutes2, LoadMessages.BossBarPlayerQuitInitiatorLabelMinutes3);
                                        minutesLabels = ColorsUtils.c(minutesLabels);
                                        playerQuitMessage = playerQuitMessage.replace("%minutes%", String.valueOf(minutes)).replace("%minutesLabel%", minutesLabels);
                                    }
                                    if (seconds == 0) {
                                        playerQuitMessage = playerQuitMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
                                    } else {
                                        String secondsLabels = PluralForm.p(seconds, LoadMessages.BossBarPlayerQuitInitiatorLabelSecond1, LoadMessages.BossBarPlayerQuitInitiatorLabelSeconds2, LoadMessages.BossBarPlayerQuitInitiatorLabelSeconds3);
                                        secondsLabels = ColorsUtils.c(secondsLabels);
                                        playerQuitMessage = playerQuitMessage.replace("%seconds%", String.valueOf(seconds)).replace("%secondsLabel%", secondsLabels);
                                    }
                                    // Player names go in after the unit placeholders. The whole
                                    // title is then colored once more, on top of the labels
                                    // colored above.
                                    playerQuitMessage = playerQuitMessage.replace("%target-player%", targetPlayer.getName()).replace("%initiator-player%", initiator.getName());
                                    playerQuitMessage = ColorsUtils.c(playerQuitMessage);
                                    bossBar.setTitle(playerQuitMessage);
                                }
                            }, 20L, 20L);
                            // The handle is kept under the target's name in
                            // timerTasksBossBarPlayer, where other code can reach the running
                            // countdown.
                            Variables.timerTasksBossBarPlayer.put(targetPlayer.getName(), taskId);
                        }
                    }
                }
            }
        } catch (Throwable generalExcept) {
            // Logs with the class name from stack frame 2. On common JVMs, where frame 0 is
            // getStackTrace itself, this is the frame that called this handler.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), generalExcept);
        }
    }

    /**
     * Restores the target's displays when a quitting initiator comes back while the flag is on.
     * The guards match onPlayerQuit. Unlike that handler, this one has no try, so a bad bar color
     * or style name throws out of the handler.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent freezeEvent) {
        if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Time.Check-Player-Stop-Initiator-Not-Time-Online-Enabled")) {
            Player initiator = freezeEvent.getPlayer();
            if (Variables.senderQuitServer.contains(initiator.getName())) {
                String targetPlayerName = Variables.playerCheckStartInitiatorTarget.get(initiator.getName());
                if (targetPlayerName != null) {
                    Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                    if (targetPlayer != null) {
                        // A rejoin yields a new Player object. Variables.initiators is pointed at
                        // it only when the initiator stored for the target has the same name,
                        // compared ignoring case.
                        CommandSender bossCheckQuitInitiator = Variables.getInitiator(targetPlayer);
                        if(bossCheckQuitInitiator != null && bossCheckQuitInitiator.getName().equalsIgnoreCase(initiator.getName())) {
                            Variables.initiators.put(targetPlayer.getName(), initiator);
                        }
                        // Clears the countdown bar and its paused flag before any bar is rebuilt.
                        BossBarUtils.removeQuitInitiatorBossBar(targetPlayer);
                        Variables.isPausedBossBarPlayer.put(targetPlayer.getName(), false);
                        // If no time is saved for the target, there is no timer to show and
                        // nothing is rebuilt.
                        Integer timeBossBarJoinPlayer = Variables.playerTimes.get(targetPlayer.getName());
                        if(timeBossBarJoinPlayer != null) {
                            // isPaused is the timer-stop state and is separate from
                            // isPausedBossBarPlayer. A missing entry counts as running.
                            Boolean isPausedBossBarJoinPlayer = Variables.isPaused.getOrDefault(targetPlayer.getName(), false);
                            if (isPausedBossBarJoinPlayer) {
                                // While the timer is stopped, each timer-stop bar is built again
                                // only if its own section is enabled. The target's bar goes into
                                // bossBarIdTimerStopTargetPlayer and the initiator's into
                                // bossBarIdTimerStopInitiatorPlayer.
                                if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.BossBar.Enabled")) {
                                    String timerStopTargetBossBarTitle = ColorsUtils.c(LoadMessages.BossBarTimerStopTarget);
                                    String timerStopBossBarColor = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar.Boss-Bar-Color");
                                    String timerStopBossBarStyle = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar.Boss-Bar-Style");
                                    // An invalid or missing color or style name throws here. That
                                    // stops the handler before any later bar is built.
                                    BarColor BossBarColorTimerStop = BarColor.valueOf(timerStopBossBarColor);
                                    BarStyle BossBarStyleTimerStop = BarStyle.valueOf(timerStopBossBarStyle);
                                    BossBar bossBar = Bukkit.createBossBar(timerStopTargetBossBarTitle, BossBarColorTimerStop, BossBarStyleTimerStop);
                                    bossBar.addPlayer(targetPlayer);
                                    Variables.bossBarIdTimerStopTargetPlayer.put(targetPlayer.getName(), bossBar);
                                }
                                if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.BossBar-Sender.Enabled")) {
                                    String timerStopInitiatorBossBarTitle = ColorsUtils.c(LoadMessages.BossBarTimerStopInitiator);
                                    String timerStopInitiatorBossBarColor = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar-Sender.Boss-Bar-Color-Sender");
                                    String timerStopInitiatorBossBarStyle = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar-Sender.Boss-Bar-Style-Sender");
                                    BarColor BossBarColorTimerStopInitiator = BarColor.valueOf(timerStopInitiatorBossBarColor);
                                    BarStyle BossBarStyleTimerStopInitiator = BarStyle.valueOf(timerStopInitiatorBossBarStyle);
                                    BossBar bossBarInitiator = Bukkit.createBossBar(timerStopInitiatorBossBarTitle, BossBarColorTimerStopInitiator, BossBarStyleTimerStopInitiator);
                                    bossBarInitiator.addPlayer(initiator);
                                    Variables.bossBarIdTimerStopInitiatorPlayer.put(initiator.getName(), bossBarInitiator);
                                }
                            } else {
                                // With the timer running, the initiator's boss bar and action bar
                                // are recreated from the saved time, each behind its own config
                                // switch.
                                if(Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar-Sender.Enabled")) {
                                    CreateBossBarInitiator.createBossBarInitiator(targetPlayer, timeBossBarJoinPlayer, initiator);
                                }
                                if(Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Initiator")) {
                                    CreateActionBarInitiator.createActionBarInitiator(targetPlayer, timeBossBarJoinPlayer, initiator);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the pairing when the countdown runs out. Because it runs seconds after the quit, it
     * re-checks the flag, that the initiator is still in senderQuitServer, and that their mapped
     * target is still this player. If any of these changed in the meantime, it does nothing.
     */
    private void executeQuitLogic(Player initiator, Player targetPlayer) {
        if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Time.Check-Player-Stop-Initiator-Not-Time-Online-Enabled")) {
            try {
                if (Variables.senderQuitServer.contains(initiator.getName())) {
                    if (targetPlayer.getName().equals(Variables.playerCheckStartInitiatorTarget.get(initiator.getName()))) {
                        if (targetPlayer != null) {
                            BossBarUtils.removeTwoTargetOrInitiatorBossBars(targetPlayer, initiator);
                            // After the bars are removed, each task handle is taken out of its map
                            // and then cancelled, so no map keeps a handle to a stopped task. The
                            // Optional skips handles that are absent.
                            Optional.ofNullable(Variables.TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            // Unfreezes with false as the third argument, the same as the
                            // immediate quit path.
                            FreezeAllPlayersIP.unfreezeAllPlayersIP(initiator, targetPlayer, false);
                            // The saved list holds allowFlight at index 0 and flying at index 1.
                            // Both are applied through FoliaLib's runLater with no delay. The
                            // lambdas hold the list itself, so removing the map entry right after
                            // does not affect them.
                            List<Boolean> initiatorFlightStatus = Variables.flightStatusMap.get(targetPlayer.getName());
                            if (initiatorFlightStatus != null) {
                                Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(initiatorFlightStatus.get(0)), 0L);
                                Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(initiatorFlightStatus.get(1)), 0L);
                                Variables.flightStatusMap.remove(targetPlayer.getName());
                            }
                            // Clears per-pairing state. Each entry is keyed by the target's or the
                            // initiator's name as written, and removing a missing key does
                            // nothing.
                            Variables.checkedPlayers.remove(targetPlayer.getName());
                            Variables.lastMessageTimes.remove(targetPlayer.getName());
                            Variables.isPaused.remove(targetPlayer.getName());
                            Variables.onePlayerOnCheck.remove(initiator.getName());
                            Variables.onePlayerOnCheck.remove(targetPlayer.getName());
                            Variables.senderQuitServer.remove(initiator.getName());
                            Variables.chatInitiator.remove(initiator.getName());
                            Variables.commandUsageCountTimerAdd.remove(initiator.getName());
                            Variables.commandUsageCountTimerSet.remove(initiator.getName());
                            Variables.allowedCommandsInitiator.remove(initiator.getName());
                            Variables.sendMessageInitiatorPluginDisabled.remove(initiator.getName());
                            Variables.sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
                            Variables.noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
                            // Activity and move times are reset to now and AFK is set to false, so
                            // AFK tracking for the target restarts from this moment.
                            Variables.playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
                            Variables.lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
                            Variables.afkStatusMap.put(targetPlayer.getName(), false);
                            Variables.afkPlayerCheckOneInitiator.remove(initiator.getName());
                            Variables.playerTimes.remove(targetPlayer.getName());
                            Variables.playerUpdatedTimes.remove(targetPlayer.getName());
                            // This entry uses the fixed key NoQuit, not a player name, so it is
                            // shared rather than held per player.
                            Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
                            Variables.playerCheckOfflineStartInitiator.remove(initiator.getName());
                            Variables.playersToCheckingInitiator.remove(initiator.getName());
                            // The two-argument remove deletes the entry only while the initiator
                            // still maps to this target.
                            Variables.playerCheckStartInitiatorTarget.remove(initiator.getName(), targetPlayer.getName());
                            // The target is teleported back only when the config allows it, but
                            // the saved location is dropped either way. The two-argument remove
                            // deletes it only if it is still the same location.
                            Location originalLocation = Variables.originalLocations.get(targetPlayer.getName());
                            if (originalLocation != null) {
                                if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Quit-Server.Allow-Teleport-Back-Target-Player")) {
                                    TeleportUtils.teleportPlayerOriginalLocation(targetPlayer, originalLocation);
                                }
                                Variables.originalLocations.remove(targetPlayer.getName(), originalLocation);
                            }
                            // The server name picks the block-removal variant: Folia gets its own,
                            // and any other server gets the Bukkit one.
                            if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                                RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, targetPlayer);
                            } else {
                                RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, targetPlayer);
                            }
                        }
                    }
                }
            } catch (Throwable generalExcept) {
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), generalExcept);
            }
        }
    }

    /**
     * Ends the pairing at once when the flag is off. The negated test makes this handler and
     * onPlayerQuit act on opposite flag values, so for a given config only one of them does work
     * on a quit.
     */
    @EventHandler
    public void onPlayerQuitI(PlayerQuitEvent initEvent) {
        if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Time.Check-Player-Stop-Initiator-Not-Time-Online-Enabled")) {
            try {
                Player initiator = initEvent.getPlayer();
                if (Variables.senderQuitServer.contains(initiator.getName())) {
                    String targetPlayerName = Variables.playerCheckStartInitiatorTarget.get(initiator.getName());
                    if (targetPlayerName != null) {
                        Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                        if (targetPlayer != null) {
                            // Same teardown as executeQuitLogic, in the same order, except that
                            // the target is also told of the quit, right after unfreezing.
                            BossBarUtils.removeTwoTargetOrInitiatorBossBars(targetPlayer, initiator);
                            Optional.ofNullable(Variables.TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
                            FreezeAllPlayersIP.unfreezeAllPlayersIP(initiator, targetPlayer, false);
                            // Each configured line gets the initiator's name and colors before it
                            // is sent to the target.
                            for (String playerQuitServerMessage : LoadMessages.PlayerQuitServerSender) {
                                playerQuitServerMessage = playerQuitServerMessage.replace("%initiator-player%", initiator.getName());
                                playerQuitServerMessage = ColorsUtils.c(playerQuitServerMessage);
                                targetPlayer.sendMessage(playerQuitServerMessage);
                            }
                            List<Boolean> initiatorFlightStatus = Variables.flightStatusMap.get(targetPlayer.getName());
                            if (initiatorFlightStatus != null) {
                                Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(initiatorFlightStatus.get(0)), 0L);
                                Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(initiatorFlightStatus.get(1)), 0L);
                                Variables.flightStatusMap.remove(targetPlayer.getName());
                            }
                            Variables.checkedPlayers.remove(targetPlayer.getName());
                            Variables.lastMessageTimes.remove(targetPlayer.getName());
                            Variables.isPaused.remove(targetPlayer.getName());
                            Variables.onePlayerOnCheck.remove(initiator.getName());
                            Variables.onePlayerOnCheck.remove(targetPlayer.getName());
                            Variables.senderQuitServer.remove(initiator.getName());
                            Variables.chatInitiator.remove(initiator.getName());
                            Variables.commandUsageCountTimerAdd.remove(initiator.getName());
                            Variables.commandUsageCountTimerSet.remove(initiator.getName());
                            Variables.allowedCommandsInitiator.remove(initiator.getName());
                            Variables.sendMessageInitiatorPluginDisabled.remove(initiator.getName());
                            Variables.sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
                            Variables.noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
                            Variables.playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
                            Variables.lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
                            Variables.afkStatusMap.put(targetPlayer.getName(), false);
                            Variables.afkPlayerCheckOneInitiator.remove(initiator.getName());
                            Variables.playerTimes.remove(targetPlayer.getName());
                            Variables.playerUpdatedTimes.remove(targetPlayer.getName());
                            Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
                            Variables.playerCheckOfflineStartInitiator.remove(initiator.getName());
                            Variables.playersToCheckingInitiator.remove(initiator.getName());
                            Variables.playerCheckStartInitiatorTarget.remove(initiator.getName(), targetPlayer.getName());
                            Location originalLocation = Variables.originalLocations.get(targetPlayer.getName());
                            if (originalLocation != null) {
                                if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Quit-Server.Allow-Teleport-Back-Target-Player")) {
                                    TeleportUtils.teleportPlayerOriginalLocation(targetPlayer, originalLocation);
                                }
                                Variables.originalLocations.remove(targetPlayer.getName(), originalLocation);
                            }
                            // Only this immediate path calls RunCommands, after the per-pairing
                            // state is cleared and before the blocks are removed. The countdown
                            // path sends PlayerMessageNotJoinInitiator instead.
                            RunCommands.onPlayerQuitEventSenderRunCommands(initiator, targetPlayer);
                            if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                                RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, targetPlayer);
                            } else {
                                RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, targetPlayer);
                            }
                        }
                    }
                }
            } catch (Throwable generalExcept) {
                // Logged the same way as in onPlayerQuit, using the class name from stack frame 2.
                LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), generalExcept);
            }
        }
    }
}
