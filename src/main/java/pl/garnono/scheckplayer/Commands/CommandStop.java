/*
 * Ends the check that the sender is running. It finds the sender's target, removes that check's
 * boss bars, scheduled tasks and action bar text, and may teleport the target back. It then
 * restores flight, clears the shared Variables entries made at start and raises and saves the
 * finished-checks counter. Stop sounds, commands, titles, messages, logs and admin notices are
 * sent along the way. The lookup relies on CommandStartOffline having stored the sender-to-target
 * pair and added the target to checkedPlayers. Any Throwable is caught and logged, so a failure
 * part way leaves the later cleanup undone.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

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
import pl.garnono.scheckplayer.Data.SaveFinishedChecksCount;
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
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgStopLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgStopLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgStopNotifyAdmin;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandStop {
    public static void commandStop(CommandSender sender) {
        try{
        boolean playerFound = false;
        String target = null;

        // A name counts as found only when it is in checkedPlayers and equals the target stored
        // for this sender, so a sender with no stored target matches nothing.
        for (String playerName : Variables.checkedPlayers) {
            if (Variables.playerCheckStartInitiatorTarget.containsKey(sender.getName()) && Variables.playerCheckStartInitiatorTarget.get(sender.getName()).equals(playerName)) {
                playerFound = true;
                target = playerName;
                break;
            }
        }

        if (!playerFound) {
            List<String> NoPlayerStopCheck = LoadMessages.NoPlayerStopCheck;
            for (String message : NoPlayerStopCheck) {
                sender.sendMessage(ColorsUtils.c(message));
            }
            return;
        }

        final Player targetPlayer = Bukkit.getPlayer(target);

        // Two boss bar entries are removed for the target and two for the initiator, including the
        // timer-stop ones.
        BossBarIdTargetPlayerRemove.bossBarIdTargetPlayerRemove(targetPlayer);
        BossBarIdInitiatorPlayerRemove.bossBarIdInitiatorPlayerRemove(sender);
        BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(targetPlayer);
        BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(sender);

        // remove returns the stored task or null; Optional cancels a task only when one was
        // stored, so a check that never scheduled one is skipped without error.
        Optional.ofNullable(Variables.TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);

        BossBar playerBossBar = Variables.playerBossBarsQuitInitiator.get(targetPlayer.getName());
        if (playerBossBar != null) {
            if (targetPlayer instanceof Player) {
                playerBossBar.removePlayer(targetPlayer);
            }
            // The map entry is dropped even when the bar had no player to remove.
            Variables.playerBossBarsQuitInitiator.remove(targetPlayer.getName());
        }

        Optional.ofNullable(Variables.timerTasksBossBarPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);

        // Sending an empty component replaces any action bar text left from the check; the
        // sender's action bar is cleared only when the sender is a player.
        targetPlayer.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
        if (sender instanceof Player) {
            ((Player) sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
        }

        Location originalLocation = Variables.originalLocations.get(targetPlayer.getName());
        if (originalLocation != null) {
            // The saved spot is removed whether or not the teleport back is enabled, so the next
            // check saves a new one.
            if (Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Teleport.Allow-Teleport-Back-Target-Player")) {
                TeleportUtils.teleportPlayerOriginalLocation(targetPlayer, originalLocation);
            }

            // The two-argument remove deletes the entry only while it still maps to this same
            // location.
            Variables.originalLocations.remove(targetPlayer.getName(), originalLocation);
        }

        RunSounds.CommandStopRunSounds(sender, targetPlayer);

        RunCommands.CommandStopRunCommands(sender, targetPlayer);

        RunTitles.CommandStopRunTitle(sender, targetPlayer);

        List<String> PlayerRemovedCheck = LoadMessages.PlayerRemovedCheck;
        for (String message : PlayerRemovedCheck) {
            sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayer.getName())));
        }

        List<String> InnocentPlayer = LoadMessages.InnocentPlayer;
        for (String message : InnocentPlayer) {
            targetPlayer.sendMessage(ColorsUtils.c(message.replace("%initiator-player%", sender.getName())));
        }

        List<Boolean> flightStatus = Variables.flightStatusMap.get(targetPlayer.getName());

        if (flightStatus != null) {
            // Allow-flight is queued before flying because Bukkit refuses setFlying(true) while
            // flight is not allowed; both use the positions stored at start, 0 for allow-flight
            // and 1 for flying.
            Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(flightStatus.get(0)), 0);

            Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(flightStatus.get(1)), 0);

            Variables.flightStatusMap.remove(targetPlayer.getName());
        }

        Variables.checkedPlayers.remove(targetPlayer.getName());
        Variables.lastMessageTimes.remove(targetPlayer.getName());
        Variables.isPaused.remove(targetPlayer.getName());

        // Example: a target with 2 finished checks goes to 3; an unseen name counts from 0 and
        // stores 1. The total is then persisted.
        Variables.finishedChecksCount.put(targetPlayer.getName(), Variables.finishedChecksCount.getOrDefault(targetPlayer.getName(), 0) + 1);
        SaveFinishedChecksCount.saveFinishedChecksCount(targetPlayer.getName());

        Variables.onePlayerOnCheck.remove(sender.getName());
        Variables.onePlayerOnCheck.remove(targetPlayer.getName());
        Variables.senderQuitServer.remove(sender.getName());
        Variables.chatInitiator.remove(sender.getName());
        Variables.commandUsageCountTimerAdd.remove(sender.getName());
        Variables.commandUsageCountTimerSet.remove(sender.getName());
        Variables.allowedCommandsInitiator.remove(sender.getName());
        Variables.sendMessageInitiatorPluginDisabled.remove(sender.getName());
        Variables.sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
        Variables.noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
        // Activity, last-move time and AFK flag are reset to now and not-AFK rather than removed,
        // so AFK timing starts again from the end of the check.
        Variables.playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
        Variables.lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
        Variables.afkStatusMap.put(targetPlayer.getName(), false);
        Variables.afkPlayerCheckOneInitiator.remove(sender.getName());
        Variables.playerTimes.remove(targetPlayer.getName());
        Variables.playerUpdatedTimes.remove(targetPlayer.getName());
        // This entry is keyed by the fixed string NoQuit, not by a player name.
        Variables.playerInChatMessageNoQuitServer.remove("NoQuit");
        Variables.playerCheckOfflineStartInitiator.remove(sender.getName());
        Variables.playersToCheckingInitiator.remove(sender.getName());
        // The two-argument remove deletes the sender's entry only if it still points to this
        // target.
        Variables.playerCheckStartInitiatorTarget.remove(sender.getName(), targetPlayer.getName());

        if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Stop-Logs-File.Enabled")) {
            CmdArgStopLogs.cmdArgStopLogs(sender, targetPlayer);
        }

        JsonObject LogsDiscordSection = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Stop-Logs-Discord");
        if (LogsDiscordSection != null && LogsDiscordSection.has("Enabled") && LogsDiscordSection.get("Enabled").getAsBoolean()) {
            CmdArgStopLogsDiscord.cmdArgStopLogsDiscord(sender, targetPlayer);
        }

        CmdArgStopNotifyAdmin.cmdArgStopNotifyAdmin(sender, targetPlayer);

        // The server name chooses the block-removal routine: a server named Folia, in any case,
        // gets the Folia one and every other name gets the Bukkit one.
        if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
            RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(sender, targetPlayer);
        } else {
            RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(sender, targetPlayer);
        }

        // Gives back the inventory saved when the check started.
        InventoryShowStartCheck.restorePlayerInventoryStartCheck(targetPlayer);

        FreezeAllPlayersIP.unfreezeAllPlayersIP(sender, targetPlayer, false);

        ArmorStandManager.stopRotatingArmorStand(targetPlayer, sender);

        SessionTimeManager.stopSessionAndGetTime(targetPlayer);

        // Unlike at start, the regions Settings.Enabled flag is not read here; removal is tried
        // whenever WorldGuard is installed and enabled. NoClassDefFoundError is listed because it
        // is an Error that catching Exception alone would miss.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            try {
                WorldGuardRegions.removeRegion(targetPlayer);
            } catch (NoClassDefFoundError | Exception ignored) {
                // WorldGuard classes may be unavailable at runtime; region removal is skipped
            }
        }

        } catch (Throwable exception) {
            // Index 2 of the stack trace names the class of this method's caller, which is passed
            // to the logger with the exception.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
