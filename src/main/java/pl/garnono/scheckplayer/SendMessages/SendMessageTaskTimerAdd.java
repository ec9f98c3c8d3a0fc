/*
 * Adds time to a player's check countdown. It parses the extra time, adds it to the remaining
 * seconds in Variables.playerTimes, cancels the running task held in Variables.TaskID, and starts
 * a replacement timer. Each tick and the expiry cleanup do the same as the countdown started in
 * SendMessageTask. One difference: here expiry reuses the per-tick initiator, which falls back to
 * sender, and the cleanup calls on it are not null-guarded.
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

public class SendMessageTaskTimerAdd {
	public static void sendMessageTaskTimerAdd(CommandSender sender, Player player, String time) {
		try {
			//Take player set time
			int timeToIncrease = TimeUtils.parseTime(time);
			
			//Take player players left time
			int timeLeft;
			
			// With no stored time, the base is 1, so the new countdown lasts exactly
			// timeToIncrease seconds. Otherwise the extra 1 makes up for the immediate first tick.
			// For example, 30 seconds left plus 60 added gives 91, and the first tick shows 90.
			if (!Variables.playerTimes.containsKey(player.getName())) {
				timeLeft = 1;
			}
			else {
				timeLeft = Variables.playerTimes.get(player.getName()) + 1;
			}
			
			int totalTime = timeLeft + timeToIncrease;
			//Set player timer on now
			Variables.playerTimes.put(player.getName(), totalTime);
			// Both maps are updated before the old task is cancelled, so readers never see the old
			// value after this point.
			Variables.playerUpdatedTimes.put(player.getName(), totalTime);
			
			// Cancels the previous countdown so two timers never decrement the same player's time
			// at once.
			Optional.ofNullable(Variables.TaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
			
			final int[] timeLeft2 = {totalTime}; // Wrap in array to avoid final issue
			WrappedTask task = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
				try {
					Boolean isPaused = Variables.isPaused.getOrDefault(player.getName(), false);
					Boolean isPausedBossBar = Variables.isPausedBossBarPlayer.getOrDefault(player.getName(), false);
					
					if (!isPaused && !isPausedBossBar) {
						// This same variable, including the fallback to sender, is used in the
						// expiry block below.
						CommandSender initiator = Variables.getInitiator(player);
						if (initiator == null) {
							initiator = sender;
						}
						
						// Each tick lowers the count and writes it to both maps, just as the
						// original countdown does.
						timeLeft2[0]--;
						Variables.playerTimes.put(player.getName(), timeLeft2[0]);
						Variables.playerUpdatedTimes.put(player.getName(), timeLeft2[0]);
						
						//BossBar Target Player
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar.Enabled")) {
							CreateBossBarPlayer.createBossBarPlayer(player, timeLeft2[0], initiator);
						}
						
						//BossBar Initiator
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.BossBar-Sender.Enabled")) {
							CreateBossBarInitiator.createBossBarInitiator(player, timeLeft2[0], initiator);
						}
						
						//Chat repeat send check message send every second
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Chat-Repeat-Enabled")) {
							SendMessageChatRepeat.sendMessageChatRepeat(player, timeLeft2[0], initiator);
						}
						
						//Player Action bar
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Player")) {
							CreateActionBarPlayer.createActionBarPlayer(player, timeLeft2[0], initiator);
						}
						
						//Initiator Action bar
						if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.ActionBar.ActionBar-Initiator")) {
							CreateActionBarInitiator.createActionBarInitiator(player, timeLeft2[0], initiator);
						}
						
						//Timer Sounds
						RunSounds.SendMessageTaskTimerRunSounds(initiator, player);
						
						//Timed message to check sender
						if (Variables.timedMessagesFile.getBoolean("Timed-Messages.Enabled")) {
							TimedMessages.timedMessages(player, timeLeft2[0], initiator);
						}
						
						// Expiry. initiator.getName() is called here without a null check, so if
						// Variables holds no initiator, sender must be non-null.
						if (timeLeft2[0] <= 0) {
							//Teleport player to original location
							Location originalLocation = Variables.originalLocations.get(player.getName());
							if (originalLocation != null) {
								if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-Time-Out-Back-Target-Player")) {
									// The teleport is deferred one tick through runLater instead
									// of running on the async timer thread.
									Variables.getFoliaLib().getImpl().runLater(() -> {
										TeleportUtils.teleportPlayerOriginalLocation(player, originalLocation);
									}, 1L);
								}
								// Removes the entry only if it still maps to the location that was
								// read just above.
								Variables.originalLocations.remove(player.getName(), originalLocation);
							}
							
							//If player fly let him fly
							List<Boolean> flightStatus = Variables.flightStatusMap.get(player.getName());
							// The saved list holds allow-flight at index 0 and flying at index 1.
							// Both values are restored on a scheduled task.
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
							
							// From here on, every shared per-check entry for the player and
							// initiator is cleared. Otherwise a later check for either of them
							// would see stale state.
							BossBarUtils.removeTargetBossBar(player);
							BossBarUtils.removeInitiatorBossBar(initiator);
							Variables.lastMessageTimes.remove(player.getName());
							Variables.checkedPlayers.remove(player.getName());
							Variables.isPaused.remove(player.getName());
							Variables.onePlayerOnCheck.remove(initiator.getName());
							Variables.onePlayerOnCheck.remove(player.getName());
							Variables.senderQuitServer.remove(initiator.getName());
							Variables.chatInitiator.remove(initiator.getName());
							Variables.commandUsageCountTimerAdd.remove(initiator.getName());
							Variables.commandUsageCountTimerSet.remove(initiator.getName());
							Variables.allowedCommandsInitiator.remove(initiator.getName());
							Variables.sendMessageInitiatorPluginDisabled.remove(initiator.getName());
							Variables.sendMessageTargetPlayerPluginDisabled.remove(player.getName());
							Variables.noAfkGivePlayerStartCheck.remove(player.getName());
							Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
							Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
							Variables.afkStatusMap.put(player.getName(), false);
							Variables.afkPlayerCheckOneInitiator.remove(initiator.getName());
							Variables.playerTimes.remove(player.getName());
							Variables.playerUpdatedTimes.remove(player.getName());
							// The key is the fixed string "NoQuit", not a player name.
							Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
							Variables.playerCheckOfflineStartInitiator.remove(initiator.getName());
							Variables.playersToCheckingInitiator.remove(initiator.getName());
							// Removes the initiator's entry only if it still maps to this player.
							Variables.playerCheckStartInitiatorTarget.remove(initiator.getName(), player.getName());
							BossBarUtils.removeTimerStopTargetBossBar(player);
							BossBarUtils.removeTimerStopInitiatorBossBar(initiator);
							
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
					// Errors on a tick are logged here instead of leaving the scheduler's
					// callback.
					LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
				}
			}, 0L, 20L); //20 ticks == 1s
			// Unpauses and stores the new handle, so a later add can cancel this timer in the same
			// way this call cancelled the previous one.
			Variables.isPaused.put(player.getName(), false);
			Variables.TaskID.put(player.getName(), task);
		} catch (Throwable e) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
		}
	}
}
