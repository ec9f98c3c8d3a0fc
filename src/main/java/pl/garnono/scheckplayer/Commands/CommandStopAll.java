/*
 * Stops checks for all online players at once. For each online player it removes the check's boss
 * bars, cancels the scheduled tasks, unfreezes the player, stops the rotating armor stand and
 * removes the WorldGuard region. Players listed in Variables.checkedPlayers also get the stop
 * messages, sounds, titles and commands, their inventory restored and the block below them
 * removed. Taking a name out of checkedPlayers then restores the saved location and flight state
 * and resets the shared state in Variables. The sender gets either the no-players message or,
 * after the file log, Discord log and admin notice, a success message with the stopped count.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.BossBarIdInitiatorPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.BossBarIdTargetPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.BossBarIdTimerStopInitiatorPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.BossBarIdTimerStopTargetPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgStopAllLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgStopAllLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgStopAllNotifyAdmin;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandStopAll {
	/**
	 * Any Throwable is caught and logged, never thrown to the caller. stoppedCount is reset at the
	 * start, so %amount% counts only this call.
	 */
	public static void commandStopAll(CommandSender sender) {
		try {
			boolean stop = false;
			List<Player> playersToNotify = new ArrayList<>();
			Variables.stoppedCount = 0;
			for (Player player : Bukkit.getOnlinePlayers()) {
				BossBarIdTargetPlayerRemove.bossBarIdTargetPlayerRemove(player);
				BossBarIdInitiatorPlayerRemove.bossBarIdInitiatorPlayerRemove(player);
				BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(player);
				BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(player);
				// Each task map is keyed by player name. remove returns null when there is no
				// task, so Optional skips cancel, and the entry leaves the map in the same step as
				// the cancel.
				Optional.ofNullable(Variables.TaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
				Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);
				Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(player.getName())).ifPresent(WrappedTask::cancel);
				BossBar bossBarQuitInitiator = Variables.playerBossBarsQuitInitiator.get(player.getName());
				if (bossBarQuitInitiator != null) {
					if (player instanceof Player) {
						bossBarQuitInitiator.removePlayer((Player) player);
					}
					Variables.playerBossBarsQuitInitiator.remove(player.getName());
				}
				Optional.ofNullable(Variables.timerTasksBossBarPlayer.remove(player.getName())).ifPresent(WrappedTask::cancel);
				FreezeAllPlayersIP.unfreezeAllPlayersIP(sender, player, true);
				ArmorStandManager.stopRotatingArmorStand(player, sender);
				// Regions are removed only when WorldGuard is both loaded and enabled.
				// NoClassDefFoundError is an Error, not an Exception, so it is listed separately;
				// a failure here does not stop the loop for the remaining players.
				if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
					try {
						WorldGuardRegions.removeRegion(player);
					} catch (NoClassDefFoundError | Exception ignored) {
					}
				}
				if (Variables.checkedPlayers.contains(player.getName())) {
					playersToNotify.add(player);
					// Counted before the titles below, which show the count to the sender.
					Variables.stoppedCount++;
					for (String targetMessages : LoadMessages.StopAllSuccessfullyTarget) {
						// A console sender is shown as LoadMessages.ConsoleNameStopAll instead of
						// a player name.
						player.sendMessage(ColorsUtils.c(targetMessages.replace("%initiator-player%", (sender instanceof Player ? sender.getName() : LoadMessages.ConsoleNameStopAll))));
					}
					RunSounds.CommandStopAllRunSounds(sender, player);
					RunTitles.CommandStopAllRunTitle(sender, player);
					// An empty action-bar component replaces any action-bar text left from the
					// check, for the target and, if it is a player, for the sender.
					player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
					if (sender instanceof Player) {
						((Player) sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
					}
					RunCommands.CommandStopAllRunCommands(sender, player);
					InventoryShowStartCheck.restorePlayerInventoryStartCheck(player);
					// The server name, compared without regard to case, selects which
					// block-removal routine runs.
					if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
						RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(player, player);
					} else {
						RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(player, player);
					}
				}
				// remove returns true only when the name was present, and only then is stop set
				// and the per-player state restored.
				if (Variables.checkedPlayers.remove(player.getName())) {
					stop = true;
					Location originalLocation = Variables.originalLocations.get(player.getName());
					if (originalLocation != null) {
						if (Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Teleport.Allow-Teleport-Back-Target-Player")) {
							TeleportUtils.teleportPlayerOriginalLocation(player, originalLocation);
						}
						// The two-argument remove deletes the entry only while it still maps to
						// this same location.
						Variables.originalLocations.remove(player.getName(), originalLocation);
					}
					List<Boolean> flightStatus = Variables.flightStatusMap.get(player.getName());
					if (flightStatus != null) {
						// Index 0 holds allow-flight and index 1 holds flying. Both values are
						// applied through FoliaLib runLater with no delay, so they run as
						// scheduled tasks. The map entry is removed right away, while the lambdas
						// keep the captured list.
						Variables.getFoliaLib().getImpl().runLater(() -> player.setAllowFlight(flightStatus.get(0)), 0L);
						Variables.getFoliaLib().getImpl().runLater(() -> player.setFlying(flightStatus.get(1)), 0L);
						Variables.flightStatusMap.remove(player.getName());
					}
					// These collections are cleared whole, for every initiator, not just for this
					// player. The later lines remove or reset only this player's entries.
					Variables.initiators.clear();
					Variables.lastMessageTimes.clear();
					Variables.isPaused.clear();
					Variables.onePlayerOnCheck.clear();
					Variables.senderQuitServer.clear();
					Variables.chatInitiator.clear();
					Variables.commandUsageCountTimerAdd.clear();
					Variables.commandUsageCountTimerSet.clear();
					Variables.allowedCommandsInitiator.clear();
					Variables.sendMessageInitiatorPluginDisabled.clear();
					Variables.sendMessageTargetPlayerPluginDisabled.clear();
					Variables.noAfkGivePlayerStartCheck.remove(player.getName());
					// The activity and move times are set to now and the AFK flag to false, so AFK
					// tracking starts again from the moment of the stop.
					Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
					Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
					Variables.afkStatusMap.put(player.getName(), false);
					Variables.afkPlayerCheckOneInitiator.clear();
					Variables.playerTimes.remove(player.getName());
					Variables.playerUpdatedTimes.remove(player.getName());
					Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
					Variables.playerCheckOfflineStartInitiator.remove(player.getName());
					Variables.playersToCheckingInitiator.remove(player.getName());
					// values().remove deletes one entry whose value is this target's name, which
					// unlinks the initiator from this target.
					Variables.playerCheckStartInitiatorTarget.values().remove(player.getName());
				}
			}
			// With nothing stopped, the sender gets only NoPlayersStopAll; no logs, admin notice
			// or success message are sent.
			if (!stop || Variables.stoppedCount <= 0) {
				for (String message : LoadMessages.NoPlayersStopAll) {
					sender.sendMessage(ColorsUtils.c(message));
				}
				return;
			}
			if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-StopAll-Logs-File.Enabled")) {
				CmdArgStopAllLogs.cmdArgStopAllLogs(sender);
			}
			// The Discord log runs only if the section exists, has an Enabled key and that key is
			// true. A missing section or key counts as disabled.
			JsonObject cmdArgStopAllLogsDiscord = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-StopAll-Logs-Discord");
			if (cmdArgStopAllLogsDiscord != null && cmdArgStopAllLogsDiscord.has("Enabled") && cmdArgStopAllLogsDiscord.get("Enabled").getAsBoolean()) {
				CmdArgStopAllLogsDiscord.cmdArgStopAllLogsDiscord(sender);
			}
			CmdArgStopAllNotifyAdmin.cmdArgStopAllNotifyAdmin(sender, playersToNotify);
			for (String message : LoadMessages.StopAllSuccessfullySender) {
				sender.sendMessage(ColorsUtils.c(message.replace("%amount%", String.valueOf(Variables.stoppedCount))));
			}
		} catch (Throwable e) {
			// Stack index 2 is the frame above this method, so the logged class name is the
			// caller's.
			LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
		}
	}
}
