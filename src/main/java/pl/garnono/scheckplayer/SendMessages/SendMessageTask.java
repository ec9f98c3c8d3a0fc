/*
 * Runs the countdown for one player's check. A repeating async task fires every 20 ticks, lowers a
 * shared counter and writes the remaining seconds into Variables.playerTimes and
 * playerUpdatedTimes. On each tick it drives the boss bars, chat repeats, action bars, sounds and
 * timed messages that the config enables. Ticks change nothing while the player's name is in
 * isPaused or isPausedBossBarPlayer. When the counter reaches zero it restores location and
 * flight, tells the initiator, clears this player's and initiator's entries from the shared maps,
 * runs end commands and titles, and cancels the tasks stored under the player's name.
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

public class SendMessageTask {
	public static void sendMessageTask(CommandSender sender, Player player) {
		try {
			// The counter is a one-element array so the timer lambda can change it. It starts from
			// the configured Check-Time.
			final int[] timeLeft = {Variables.commandArgStartFile.getInt("Command-Arg-Start.Time.Check-Time")};
			// Adds one because the first tick runs with no delay and decrements before anything is
			// shown. With Check-Time 60 the counter starts at 61, the first tick shows 60, and the
			// tick showing 0 comes 60 seconds later and ends the check.
			timeLeft[0]++;
			WrappedTask task = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
				try {
					// A missing pause entry counts as not paused. A pause freezes the counter
					// without cancelling the task, so the count resumes from the same value.
					Boolean isPaused = Variables.isPaused.getOrDefault(player.getName(), false);
					Boolean isPausedBossBar = Variables.isPausedBossBarPlayer.getOrDefault(player.getName(), false);
					
					if (!isPaused && !isPausedBossBar) {
						// Looked up on every tick. If Variables holds no initiator for this
						// player, the sender given to this method is used instead.
						CommandSender Initiator = Variables.getInitiator(player);
						if (Initiator == null) {
							Initiator = sender;
						}
						
						// Both maps get the new value every tick, so other code reading them sees
						// the live remaining time.
						timeLeft[0]--;
						Variables.playerTimes.put(player.getName(), timeLeft[0]);
						Variables.playerUpdatedTimes.put(player.getName(), timeLeft[0]);
						
						//BossBar Target Player
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar.Enabled")) {
							CreateBossBarPlayer.createBossBarPlayer(player, timeLeft[0], Initiator);
						}
						
						//BossBar Initiator
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar-Sender.Enabled")) {
							CreateBossBarInitiator.createBossBarInitiator(player, timeLeft[0], Initiator);
						}
						
						//Chat repeat send check message send every second
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Chat-Repeat-Enabled")) {
							SendMessageChatRepeat.sendMessageChatRepeat(player, timeLeft[0], Initiator);
						}
						
						//Player Action bar
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Player")) {
							CreateActionBarPlayer.createActionBarPlayer(player, timeLeft[0], Initiator);
						}
						
						//Initiator Action bar
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Initiator")) {
							CreateActionBarInitiator.createActionBarInitiator(player, timeLeft[0], Initiator);
						}
						
						//Timer Sounds
						RunSounds.SendMessageTaskTimerRunSounds(Initiator, player);
						
						//Timed message to check sender
						if (Variables.timedMessagesFile.getBoolean("Timed-Messages.Enabled")) {
							TimedMessages.timedMessages(player, timeLeft[0], Initiator);
						}
						
						// Runs once, on the tick where the counter reaches zero. The initiator is
						// looked up again here with no fallback to sender, so it may be null; that
						// is why the calls that follow are guarded.
						if (timeLeft[0] <= 0) {
							CommandSender initiator = Variables.getInitiator(player);
							//Teleport player to original location
							Location originalLocation = Variables.originalLocations.get(player.getName());
							if (originalLocation != null) {
								if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-Time-Out-Back-Target-Player")) {
									// The teleport is scheduled through runLater, one tick later,
									// rather than run directly on the async timer thread.
									Variables.getFoliaLib().getImpl().runLater(() -> {
										TeleportUtils.teleportPlayerOriginalLocation(player, originalLocation);
									}, 1L);
								}
								// This two-argument remove deletes the entry only if it still maps
								// to this same location.
								Variables.originalLocations.remove(player.getName(), originalLocation);
							}
							
							//If player fly let him fly
							List<Boolean> flightStatus = Variables.flightStatusMap.get(player.getName());
							if (flightStatus != null) {
								Variables.getFoliaLib().getImpl().runLater(() -> {
									player.setAllowFlight(flightStatus.get(0));
								}, 0L);
								Variables.getFoliaLib().getImpl().runLater(() -> {
									player.setFlying(flightStatus.get(1));
								}, 0L);
								Variables.flightStatusMap.remove(player.getName());
							}
							
							if (initiator != null) {
								for (String message : LoadMessages.TimeExpiredTargetSenderName) {
									initiator.sendMessage(ColorsUtils.c(message.replace("%target-player%", player.getName())));
								}
							}
							
							//Timer Sounds
							RunSounds.SendMessageTaskRunSounds(initiator, player);
							
							BossBarUtils.removeTargetBossBar(player);
							if (initiator != null) BossBarUtils.removeInitiatorBossBar(initiator);
							// Clears every per-check entry keyed by this player or initiator, so a
							// new check can start for either of them afterwards.
							Variables.lastMessageTimes.remove(player.getName());
							Variables.checkedPlayers.remove(player.getName());
							Variables.isPaused.remove(player.getName());
							if (initiator != null) Variables.onePlayerOnCheck.remove(initiator.getName());
							Variables.onePlayerOnCheck.remove(player.getName());
							if (initiator != null) {
								Variables.senderQuitServer.remove(initiator.getName());
								Variables.chatInitiator.remove(initiator.getName());
								Variables.commandUsageCountTimerAdd.remove(initiator.getName());
								Variables.commandUsageCountTimerSet.remove(initiator.getName());
								Variables.allowedCommandsInitiator.remove(initiator.getName());
								Variables.sendMessageInitiatorPluginDisabled.remove(initiator.getName());
							}
							Variables.sendMessageTargetPlayerPluginDisabled.remove(player.getName());
							Variables.noAfkGivePlayerStartCheck.remove(player.getName());
							Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
							Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
							Variables.afkStatusMap.put(player.getName(), false);
							if (initiator != null) Variables.afkPlayerCheckOneInitiator.remove(initiator.getName());
							Variables.playerTimes.remove(player.getName());
							Variables.playerUpdatedTimes.remove(player.getName());
							// Removes the fixed key "NoQuit", not a key built from a player name.
							Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
							if (initiator != null) {
								Variables.playerCheckOfflineStartInitiator.remove(initiator.getName());
								Variables.playersToCheckingInitiator.remove(initiator.getName());
								// Removes the initiator's entry only if it still points at this
								// player.
								Variables.playerCheckStartInitiatorTarget.remove(initiator.getName(), player.getName());
							}
							BossBarUtils.removeTimerStopTargetBossBar(player);
							if (initiator != null) BossBarUtils.removeTimerStopInitiatorBossBar(initiator);
							
							RunCommands.SendMessageTaskRunCommands(initiator, player);
							
							//Timer Title
							RunTitles.TimerEndRunTitle(initiator, player);
							
							//Remove block below player/initiator
							if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
								RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, player);
							}
							else {
								RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, player);
							}
							
							//Cancel task
							Optional.ofNullable(Variables.TaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
							Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);
							Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(player.getName())).ifPresent(WrappedTask::cancel);
							
							//Remove player/initiator action bar after timer ended
							player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
							if (initiator instanceof Player) {
								((Player) initiator).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
							}
						}
					}
				} catch (Throwable e) {
					// Errors are caught and logged inside each tick, so they never leave the
					// scheduler's callback.
					LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
				}
			}, 0L, 20L); //20 ticks == 1s
			// Clears any pause left from before and stores the handle, so later code can find and
			// cancel this countdown.
			Variables.isPaused.put(player.getName(), false);
			Variables.TaskID.put(player.getName(), task);
			
			//Player timer
			Variables.playerTimes.put(player.getName(), timeLeft[0]);
			Variables.playerUpdatedTimes.put(player.getName(), timeLeft[0]);
		} catch (Throwable e) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
		}
	}
}
