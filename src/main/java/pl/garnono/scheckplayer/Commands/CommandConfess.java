/*
 * Ends a check when the checked player admits to it: the player who confessed is the command
 * sender, and the initiator is looked up from them. If the player is not under a check, it only
 * replies and stops. Otherwise it tears the check down in a fixed order. It cancels the scheduled
 * tasks and clears the UI, sends the titles and messages, moves the player back and restores
 * flight. It then wipes the shared per-player and per-initiator state in Variables, writes the
 * logs and runs the hooks: commands, block removal, IP unfreeze, armor stand and WorldGuard
 * region. Any throwable is caught and logged, so a failure part way leaves the later steps undone.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgConfessLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgConfessLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgConfessNotifyAdmin;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

import static net.md_5.bungee.api.ChatMessageType.ACTION_BAR;
import static org.bukkit.Bukkit.getPluginManager;
import static org.bukkit.Bukkit.getServer;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;
import static pl.garnono.scheckplayer.Utils.ColorsUtils.c;
import static pl.garnono.scheckplayer.Utils.LoggerUtils.loggerUtility;

public class CommandConfess {

    public static void commandConfess(CommandSender sender) {

    try {

        // The confessing player is the sender itself, so a non-player sender fails this cast and
        // goes straight to the catch block at the end.
        Player targetPlayer = (Player) sender;

        // The code below treats a null result as "no initiator" and skips every message or map
        // removal keyed by the initiator's name.
        CommandSender initiator = getInitiator(targetPlayer);

        // Only players whose name is in checkedPlayers may confess; anyone else gets the
        // NotOnCheck lines and nothing is changed.
        if (!checkedPlayers.contains(targetPlayer.getName())) {
            for (String line : LoadMessages.NotOnCheck) {
                sender.sendMessage(c(line));
            }
            return;
        }

        BossBarUtils.removeTwoTargetOrInitiatorBossBars(targetPlayer, initiator);
        InventoryShowStartCheck.restorePlayerInventoryStartCheck(targetPlayer);
        // Map.remove returns the removed task or null, and Optional skips the cancel when no task
        // of that kind was scheduled for this player.
        Optional.ofNullable(TaskID.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(TaskIDFreezingPlayer.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        Optional.ofNullable(TaskIDCheckProximityTask.remove(targetPlayer.getName())).ifPresent(WrappedTask::cancel);
        BossBarUtils.removeQuitInitiatorBossBar(targetPlayer);

        // Usuwanie wiadomości action bar
        targetPlayer.spigot().sendMessage(ACTION_BAR, new TextComponent(""));

        // Usuwanie wiadomości action bar
        if (initiator instanceof Player) {
            ((Player) initiator).spigot().sendMessage(ACTION_BAR, new TextComponent(""));
        }

        // Titles run before the chat messages and the teleport, so the target still sees them at
        // the check location.
        RunTitles.CommandConfessRunTitle(initiator, targetPlayer);

        LoadMessages.SelfConfessMessage.stream()
                .map(ColorsUtils::c)
                .forEach(targetPlayer::sendMessage);

        // The saved location is removed whether or not the config allows teleporting back, so a
        // later check cannot reuse a stale location.
        Location originalLocation = originalLocations.get(targetPlayer.getName());

        if (originalLocation != null) {
            if (commandArgConfessFile.getBoolean("Command-Arg-Confess.Teleport.Allow-Teleport-Back-Target-Player")) {
                TeleportUtils.teleportPlayerOriginalLocation(targetPlayer, originalLocation);
            }
            originalLocations.remove(targetPlayer.getName(), originalLocation);
        }

        RunSounds.CommandConfessRunSounds(initiator, targetPlayer);

        // Messages to the initiator are skipped when it is null, and so are the initiator-keyed
        // removals below.
        if (initiator != null) {
            LoadMessages.ConfessMessageSenderName.stream()
                    .map(line -> ColorsUtils.c(line.replace("%target-player%", targetPlayer.getName())))
                    .forEach(initiator::sendMessage);
        }

        // The list holds the player's flight state saved when the check began: index 0 is
        // allow-flight, index 1 is flying.
        List<Boolean> flightStatus = flightStatusMap.get(targetPlayer.getName());
        if (flightStatus != null) {
            // Both setters are handed to the FoliaLib scheduler with zero delay instead of being
            // called inline, and allow-flight is queued first. Bukkit rejects setFlying(true)
            // while flight is not allowed.
            getFoliaLib().getImpl().runLater(() -> targetPlayer.setAllowFlight(flightStatus.get(0)), 0L);
            getFoliaLib().getImpl().runLater(() -> targetPlayer.setFlying(flightStatus.get(1)), 0L);
            flightStatusMap.remove(targetPlayer.getName());
        }

        // Usuwanie informacji o graczu ze zmiennych
        originalLocations.remove(targetPlayer.getName());
        // Removing the name from checkedPlayers is what makes a second confess hit the NotOnCheck
        // branch above.
        checkedPlayers.remove(targetPlayer.getName());
        lastMessageTimes.remove(targetPlayer.getName());
        isPaused.remove(targetPlayer.getName());
        if (initiator != null) {
            onePlayerOnCheck.remove(initiator.getName());
        }
        onePlayerOnCheck.remove(targetPlayer.getName());
        if (initiator != null) {
            senderQuitServer.remove(initiator.getName());
            chatInitiator.remove(initiator.getName());
            commandUsageCountTimerAdd.remove(initiator.getName());
            commandUsageCountTimerSet.remove(initiator.getName());
            allowedCommandsInitiator.remove(initiator.getName());
            sendMessageInitiatorPluginDisabled.remove(initiator.getName());
        }
        sendMessageTargetPlayerPluginDisabled.remove(targetPlayer.getName());
        noAfkGivePlayerStartCheck.remove(targetPlayer.getName());
        // These use put rather than remove, so AFK tracking restarts from the current time with
        // the player marked not AFK.
        playerActivityMap.put(targetPlayer.getName(), System.currentTimeMillis());
        lastMoveMap.put(targetPlayer.getName(), System.currentTimeMillis());
        afkStatusMap.put(targetPlayer.getName(), false);
        if (initiator != null) {
            afkPlayerCheckOneInitiator.remove(initiator.getName());
        }
        playerTimes.remove(targetPlayer.getName());
        playerUpdatedTimes.remove(targetPlayer.getName());
        // This removes the fixed key "NoQuit", not an entry tied to this player.
        playerInChatMessageNoQuitServer.remove("NoQuit");
        if (initiator != null) {
            playerCheckOfflineStartInitiator.remove(initiator.getName());
            playersToCheckingInitiator.remove(initiator.getName());
            // The two-argument remove only deletes the pair if the initiator is still mapped to
            // this target, so a mapping to another player stays.
            playerCheckStartInitiatorTarget.remove(initiator.getName(), targetPlayer.getName());
        }

        // Logi do pliku
        if (fileLogsFormatsFile.getBoolean("Cmd-Arg-Confess-Logs-File.Enabled")) {
            CmdArgConfessLogs.cmdArgConfessLogs(targetPlayer);
        }

        // Logi do webhooka discord
        JsonObject commandArgConfessLogsDiscord = discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Confess-Logs-Discord");
        // A missing section, a missing "Enabled" key or a false value all count as disabled, so no
        // Discord log is sent.
        if (commandArgConfessLogsDiscord != null && commandArgConfessLogsDiscord.has("Enabled") && commandArgConfessLogsDiscord.get("Enabled").getAsBoolean()) {
            CmdArgConfessLogsDiscord.cmdArgConfessLogsDiscord(initiator, targetPlayer);
        }

        // Powiadamianie adminów na serwerze (komenda)
        CmdArgConfessNotifyAdmin.cmdArgConfessNotifyAdmin(targetPlayer);

        RunCommands.CommandConfessRunCommands(initiator, targetPlayer);

        // The server name picks the block-removal routine: "Folia" in any case goes to the Folia
        // version, and every other name goes to the Bukkit one.
        if (getServer().getName().equalsIgnoreCase("Folia")) {
            RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(initiator, targetPlayer);
        } else {
            RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(initiator, targetPlayer);
        }

        FreezeAllPlayersIP.unfreezeAllPlayersIP(initiator, targetPlayer, false);

        ArmorStandManager.stopRotatingArmorStand(targetPlayer, initiator);

        // The region call only runs when WorldGuard is loaded and enabled. NoClassDefFoundError is
        // caught as well, because WorldGuard classes may fail to link even when the plugin is
        // present.
        if (getPluginManager().getPlugin("WorldGuard") != null && getPluginManager().isPluginEnabled("WorldGuard"))
            try { WorldGuardRegions.removeRegion(targetPlayer); } catch (NoClassDefFoundError | Exception ignored) {}

    } catch (Throwable e) {
        // Frame 0 is getStackTrace itself and frame 1 is this method, so index 2 logs under the
        // class name of whoever called commandConfess.
        loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
    }

}

}
