/*
 * Ends a check from the initiator's side: the sender is the initiator, and the target is the
 * checked player mapped to that sender. If no such target is found, it replies and stops.
 * Otherwise it undoes the check much as the confess command does. It returns the target to the
 * saved spot and clears tasks and UI, restores flight and wipes the shared state maps in
 * Variables. It then messages both sides, runs commands and sounds, and writes the logs. It also
 * raises and saves the target's confirmed-check count, then runs titles, block removal, IP
 * unfreeze, armor stand and WorldGuard cleanup. Any throwable is caught and logged, so a failure
 * part way leaves the later steps undone.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Data.SaveConfirmChecksCount;
import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgConfirmLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgConfirmLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgConfirmNotifyAdmin;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

import static net.md_5.bungee.api.ChatMessageType.ACTION_BAR;
import static org.bukkit.Bukkit.getPlayer;
import static org.bukkit.Bukkit.getPluginManager;
import static org.bukkit.Bukkit.getServer;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;
import static pl.garnono.scheckplayer.Utils.LoggerUtils.loggerUtility;

public class CommandConfirm {

    public static void commandConfirm(CommandSender sender) {

    try {

        String targetName = null;

        // done stays 0 or becomes 1, because the loop breaks on the first match.
        int done = 0;
        for (String checkedPlayer : checkedPlayers) {
            // A match needs the sender to be mapped to a name that is also in checkedPlayers. For
            // example, "Admin" mapped to "Steve" with "Steve" checked gives targetName "Steve". If
            // "Steve" is missing from checkedPlayers, done stays 0.
            if (playerCheckStartInitiatorTarget.containsKey(sender.getName()) && playerCheckStartInitiatorTarget.get(sender.getName()).equals(checkedPlayer)) {
                targetName = checkedPlayer;
                done++;
                break;
            }
        }

        if (done == 0) {
            LoadMessages.NoPlayerConfirmCheck.stream()
                    .map(ColorsUtils::c)
                    .forEach(sender::sendMessage);
            return;
        }

        // The target is looked up by the stored name, so the later calls act on the player object
        // that is online now.
        Player targetPlayer = getPlayer(targetName);

        // Unlike confess, the teleport back happens here before the tasks and boss bars are torn
        // down. The saved location is removed even when teleporting is turned off.
        Location originalLocation = originalLocations.get(targetPlayer.getName());

        if (originalLocation != null) {
            if (commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Teleport.Allow-Teleport-Back-Target-Player")) {
                TeleportUtils.teleportPlayerOriginalLocation(targetPlayer, originalLocation);
            }
            originalLocations.remove(targetPlayer.getName(), originalLocation);
        }

        BossBarUtils.removeTwoTargetOrInitiatorBossBars(targetPlayer, sender);
        InventoryShowStartCheck.restorePlayerInventoryStartCheck(targetPlayer);
        // Each removed task is cancelled only if one existed; a null from remove is skipped
        // through Optional.
        Optional.ofNullable(TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        BossBarUtils.removeQuitInitiatorBossBar(targetPlayer);

        // Usuwanie wiadomości action bar
        targetPlayer.spigot().sendMessage(ACTION_BAR, new TextComponent(""));

        // Usuwanie wiadomości action bar
        if (sender instanceof Player) {
            ((Player) sender).spigot().sendMessage(ACTION_BAR, new TextComponent(""));
        }

        // Index 0 restores allow-flight and index 1 restores flying. Both are queued on the
        // FoliaLib scheduler with zero delay, allow-flight first, since Bukkit rejects
        // setFlying(true) without it.
        List<Boolean> flightStatus = flightStatusMap.get(targetPlayer.getName());
        if (flightStatus != null) {
            getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(flightStatus.get(0)), 0L);
            getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(flightStatus.get(1)), 0L);
            flightStatusMap.remove(targetPlayer.getName());
        }

        // Usuwanie informacji o graczu ze zmiennych
        originalLocations.remove(targetPlayer.getName());
        checkedPlayers.remove(targetPlayer.getName());
        lastMessageTimes.remove(targetPlayer.getName());
        isPaused.remove(targetPlayer.getName());
        // Here the sender is the initiator, so every initiator-keyed entry is cleared without the
        // null checks the confess command needs.
        onePlayerOnCheck.remove(sender.getName());
        onePlayerOnCheck.remove(targetPlayer.getName());
        senderQuitServer.remove(sender.getName());
        chatInitiator.remove(sender.getName());
        commandUsageCountTimerAdd.remove(sender.getName());
        commandUsageCountTimerSet.remove(sender.getName());
        allowedCommandsInitiator.remove(sender.getName());
        sendMessageInitiatorPluginDisabled.remove(sender.getName());
        sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
        noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
        // AFK tracking is restarted, not removed: the last activity and last move are set to now,
        // and the AFK flag to false.
        playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
        lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
        afkStatusMap.put(targetPlayer.getName(), false);
        afkPlayerCheckOneInitiator.remove(sender.getName());
        playerTimes.remove(targetPlayer.getName());
        playerUpdatedTimes.remove(targetPlayer.getName());
        // This clears the single shared "NoQuit" entry rather than one tied to the target.
        playerInChatMessageNoQuitServer.remove("NoQuit");
        playerCheckOfflineStartInitiator.remove(sender.getName());
        playersToCheckingInitiator.remove(sender.getName());
        // The key-value remove only deletes the entry while it still maps this sender to this
        // target.
        playerCheckStartInitiatorTarget.remove(sender.getName(), targetPlayer.getName());

        // Komunikat dla gracza sprawdzającego o prawidłowym zakończeniu sprawdzenia od strony gracza sprawdzanego
        LoadMessages.ConfirmationSender.stream()
                .map(line -> ColorsUtils.c(line.replace("%target-player%", targetPlayer.getName())))
                .forEach(sender::sendMessage);

        // Komunikat dla gracza sprawdzanego o prawidłowym zakończeniu sprawdzenia od strony inicjującego
        LoadMessages.ConfirmationTarget.stream()
                .map(line -> ColorsUtils.c(line.replace("%initiator-player%", sender.getName())))
                .forEach(targetPlayer::sendMessage);

        // Commands run after both confirmation messages have gone out.
        RunCommands.CommandConfirmRunCommands(sender, targetPlayer);

        RunSounds.CommandConfirmRunSounds(sender, targetPlayer);

        // Logi do pliku
        if (fileLogsFormatsFile.getBoolean("Cmd-Arg-Confirm-Logs-File.Enabled")) {
            // The command takes no reason input, so LoadMessages.ReasonFunctionIsDisabled is
            // passed as the reason to the file log, the Discord log and the admin notice.
            CmdArgConfirmLogs.cmdArgConfirmLogs(sender, targetPlayer, LoadMessages.ReasonFunctionIsDisabled);
        }

        // Logi do webhooka discord
        JsonObject cmdArgConfirmLogsDiscord = discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Confirm-Logs-Discord");
        // The Discord log is only sent when the section exists and "Enabled" is present and true;
        // anything else skips it.
        if (cmdArgConfirmLogsDiscord != null && cmdArgConfirmLogsDiscord.has("Enabled") && cmdArgConfirmLogsDiscord.get("Enabled").getAsBoolean()) {
            CmdArgConfirmLogsDiscord.cmdArgConfirmLogsDiscord(sender, targetPlayer, LoadMessages.ReasonFunctionIsDisabled);
        }

        // Powiadamianie adminów na serwerze (komenda)
        CmdArgConfirmNotifyAdmin.cmdArgConfirmNotifyAdmin(sender, targetPlayer, LoadMessages.ReasonFunctionIsDisabled);

        // getOrDefault starts a player with no record at 0, so a first confirm stores 1 and a
        // player at 4 becomes 5.
        confirmChecksCount.put(targetPlayer.getName(), confirmChecksCount.getOrDefault(targetPlayer.getName(), 0) + 1);
        // The new count for this name is saved right after it changes in memory.
        SaveConfirmChecksCount.saveConfirmChecksCount(targetPlayer.getName());

        RunTitles.CommandConfirmRunTitle(sender, targetPlayer);

        // A server named "Folia" in any case uses the Folia block-removal routine; every other
        // name uses the Bukkit one.
        if (getServer().getName().equalsIgnoreCase("Folia")) {
            RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(sender, targetPlayer);
        } else {
            RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(sender, targetPlayer);
        }

        FreezeAllPlayersIP.unfreezeAllPlayersIP(sender, targetPlayer, false);

        ArmorStandManager.stopRotatingArmorStand(targetPlayer, sender);

        // The region is only removed when WorldGuard is loaded and enabled. Link errors from
        // missing WorldGuard classes are swallowed along with ordinary exceptions.
        if (getPluginManager().getPlugin("WorldGuard") != null && getPluginManager().isPluginEnabled("WorldGuard"))
            try { WorldGuardRegions.removeRegion(targetPlayer); } catch (NoClassDefFoundError | Exception ignored) {}

    } catch (Throwable e) {
        // Stack index 2 is the caller of commandConfirm, because 0 is getStackTrace and 1 is this
        // method.
        loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
    }

}

}
