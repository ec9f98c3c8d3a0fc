package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Data.SaveConfirmChecksCount;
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
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgConfirmLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgConfirmLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgConfirmNotifyAdmin;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerFolia;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

/**
 * Same as the plain confirm, but a reason is required, and the console or player commands listed
 * for that reason run as well.
 */
public class CommandConfirmReason {

    /**
     * The alias is matched case-insensitively against each reason's Aliases list and then against
     * its key; the first reason that matches wins.
     */
    public static void commandConfirmReason(CommandSender sender, String confirmReasonAlias) {

        try {

            boolean playerFound = false;

            String targetPlayerName = null;
            // The initiator maps to one target, so the first match in checkedPlayers ends the
            // search.
            for (String target : Variables.checkedPlayers) {
                if (Variables.playerCheckStartInitiatorTarget.containsKey(sender.getName()) && Variables.playerCheckStartInitiatorTarget.get(sender.getName()).equals(target)) {
                    playerFound = true;
                    targetPlayerName = target;
                    break;
                }
            }

            if (!playerFound) {
                for (String line : LoadMessages.NoPlayerConfirmCheck) {
                    sender.sendMessage(ColorsUtils.c(line));
                }
                return;
            }

            // The target is resolved before the reason is checked, but nothing changes until both
            // the target and the reason are found.
            Player p = Bukkit.getPlayer(targetPlayerName);
            
            List<String> commandsReason = new ArrayList<>();

            // Without a Reasons section nothing is cleaned up, so the check stays active and can
            // be confirmed again once the file is fixed.
            ConfigurationSection reasonsSection = Variables.reasonsFile.getConfigurationSection("Reasons");
            if (reasonsSection == null) {
                sender.sendMessage(Variables.pluginName + " §8- §cReason section not found: §6"
                + "Reasons §cin file §6Reasons.yml");
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cReason section not found: §6"
                + "Reasons §cin file §6Reasons.yml");
                return;
            }

            boolean reasonFound = false;

            // Keys are read without depth, so only direct children of Reasons count as reasons; a
            // child that is not a section is skipped.
            for (String reasonKey : reasonsSection.getKeys(false)) {
                
                ConfigurationSection reasonSection = reasonsSection.getConfigurationSection(reasonKey);
                if (reasonSection == null) continue;

                List<String> reasonAliases = reasonSection.getStringList("Aliases");
                // The Aliases list is checked first; the key itself is only a fallback when no
                // alias matches.
                if (reasonAliases != null && reasonAliases.stream().anyMatch(alias -> alias.equalsIgnoreCase(confirmReasonAlias))) {
                    commandsReason = reasonSection.getStringList("Commands");
                    reasonFound = true;
                    break;
                } else if (reasonKey.equalsIgnoreCase(confirmReasonAlias)) {
                    commandsReason = reasonSection.getStringList("Commands");
                    reasonFound = true;
                    break;
                }
            }

            // An unknown reason returns before any state changes, so the initiator can retry with
            // another alias.
            if (!reasonFound) {
                for (String line : LoadMessages.ReasonNotFound) {
                    sender.sendMessage(ColorsUtils.c(line.replace("%reason%", confirmReasonAlias)));
                }
                return;
            }

            // The stored location is read before any cleanup, because originalLocations is cleared
            // a few steps below.
            Location originalLocation = Variables.originalLocations.get(p.getName());
            if (originalLocation != null) {
                if (Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Teleport.Allow-Teleport-Back-Target-Player")) TeleportUtils.teleportPlayerOriginalLocation(p, originalLocation);
                Variables.originalLocations.remove(p.getName(), originalLocation);
            }

            BossBarIdTargetPlayerRemove.bossBarIdTargetPlayerRemove(p);
            BossBarIdInitiatorPlayerRemove.bossBarIdInitiatorPlayerRemove(sender);
            BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(p);
            BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(sender);
    
            InventoryShowStartCheck.restorePlayerInventoryStartCheck(p);

            // Each task is removed from its map and cancelled in one step, so an absent entry does
            // nothing.
            Optional.ofNullable(Variables.TaskID.remove(p.getName())).ifPresent(WrappedTask::cancel);
            Optional.ofNullable(Variables.TaskIDFreezingPlayer.remove(p.getName())).ifPresent(WrappedTask::cancel);
            Optional.ofNullable(Variables.TaskIDCheckProximityTask.remove(p.getName())).ifPresent(WrappedTask::cancel);

            BossBar bossBar = Variables.playerBossBarsQuitInitiator.get(p.getName());
            if (bossBar != null) {
                if (p instanceof Player) bossBar.removePlayer((Player) p);
                Variables.playerBossBarsQuitInitiator.remove(p.getName());
            }

            Optional.ofNullable(Variables.timerTasksBossBarPlayer.remove(p.getName())).ifPresent(WrappedTask::cancel);

            Player receiver = p;
            TextComponent emptyMessage = new TextComponent("");
            receiver.spigot().sendMessage(ChatMessageType.ACTION_BAR, emptyMessage);

            if (sender instanceof Player) {
                Player playerReceiver = (Player) sender;
                playerReceiver.spigot().sendMessage(ChatMessageType.ACTION_BAR, emptyMessage);
            }

            // Index 0 holds allow-flight and index 1 holds flying, both saved when the check
            // started.
            List<Boolean> flightStatus = Variables.flightStatusMap.get(p.getName());
            if (flightStatus != null) {
                Variables.getFoliaLib().getImpl().runLater(() -> p.setAllowFlight(flightStatus.get(0)), 0L);
                Variables.getFoliaLib().getImpl().runLater(() -> p.setFlying(flightStatus.get(1)), 0L);
                Variables.flightStatusMap.remove(p.getName());
            }

            Variables.originalLocations.remove(p.getName());
            Variables.checkedPlayers.remove(p.getName());

            Variables.lastMessageTimes.remove(p.getName());
            Variables.isPaused.remove(p.getName());
    
            Variables.onePlayerOnCheck.remove(sender.getName());
            Variables.onePlayerOnCheck.remove(p.getName());
    
            Variables.senderQuitServer.remove(sender.getName());
    
            Variables.chatInitiator.remove(sender.getName());
    
            Variables.commandUsageCountTimerAdd.remove(sender.getName());
            Variables.commandUsageCountTimerSet.remove(sender.getName());

            Variables.allowedCommandsInitiator.remove(sender.getName());

            Variables.sendMessageInitiatorPluginDisabled.remove(sender.getName());
            Variables.sendMessageTargetPlayerPluginDisabled.remove(p.getName());

            Variables.noAfkGivePlayerStartCheck.remove(p.getName());

            // Activity and move times are reset to now, so the time spent frozen is not counted as
            // AFK.
            Variables.playerActivityMap.put(p.getName(), System.currentTimeMillis());
            Variables.lastMoveMap.put(p.getName(), System.currentTimeMillis());

            Variables.afkStatusMap.put(p.getName(), false);

            Variables.afkPlayerCheckOneInitiator.remove(sender.getName());

            Variables.playerTimes.remove(p.getName());
            Variables.playerUpdatedTimes.remove(p.getName());

            Variables.playerInChatMessageNoQuitServer.remove("NoQuit");

            Variables.playerCheckOfflineStartInitiator.remove(sender.getName());

            Variables.playersToCheckingInitiator.remove(sender.getName());

            // Removing by key and value drops the mapping only if it still points at this target.
            Variables.playerCheckStartInitiatorTarget.remove(sender.getName(), p.getName());

            for (String line : LoadMessages.ConfirmationSender) {
                sender.sendMessage(ColorsUtils.c(line.replace("%target-player%", p.getName())));
            }

            for (String line : LoadMessages.ConfirmationTarget) {
                p.sendMessage(ColorsUtils.c(line.replace("%initiator-player%", sender.getName())));
            }

            // Bukkit::dispatchCommand is wrapped once so every branch below dispatches commands
            // the same way.
            BiConsumer<CommandSender, String> dispatchCommand = Bukkit::dispatchCommand;

            for (String commandsToReason : commandsReason) {

                Player playerSender = (Player) sender;

                // Both placeholders are filled before the prefix is checked, so the prefix must
                // come first on the line, as in "console: kick %target-player%".
                String originalCommand = commandsToReason.replace("%target-player%", p.getName())
                    .replace("%initiator-player%", sender.getName());

                // Executing commands from the server console
                if (originalCommand.startsWith("console: ")) {

                    // The prefix, including its trailing space, is cut off; "console: ban Steve"
                    // runs "ban Steve".
                    String commandToExecute = originalCommand.substring("console: ".length());
                    // Console commands go to the global scheduler with no delay instead of an
                    // entity's region.
                    Variables.getFoliaLib().getImpl().runLater(() -> {
                        dispatchCommand.accept(Bukkit.getConsoleSender(), commandToExecute);
                    }, 0L);

                }

                // Executing commands as the target player, or as the sender when there is no target
                else if (originalCommand.startsWith("player: ")) {

                    String commandToExecute = originalCommand.substring("player: ".length());

                    // Player commands run on the target's own region thread, as Folia requires for
                    // entity actions.
                    if (p != null) Variables.getFoliaLib().getImpl()
                        .runAtEntity(p, task -> {
                            dispatchCommand.accept(p, commandToExecute);
                        });
                    else Variables.getFoliaLib().getImpl()
                        .runAtEntity(playerSender, task -> {
                            dispatchCommand.accept(sender, commandToExecute);
                    });

                }

                // Executing commands via command sender
                else {

                    // A line without a prefix runs as the initiator on the initiator's region.
                    Variables.getFoliaLib().getImpl()
                        .runAtEntity(playerSender, task -> {
                            dispatchCommand.accept(sender, originalCommand);
                        });

                }

            }

            // The fixed confirm commands from config run after the reason commands are queued; the
            // reason commands run later on the scheduler.
            RunCommands.CommandConfirmReasonRunCommands(sender, p);
            RunSounds.CommandConfirmRunSounds(sender, p);

            // Unlike the plain confirm, the logs, the Discord message and the admin notice carry
            // the alias the initiator typed.
            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Confirm-Logs-File.Enabled")) CmdArgConfirmLogs.cmdArgConfirmLogs(sender, p, confirmReasonAlias);
            JsonObject jsonObject = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Confirm-Logs-Discord");
            if (jsonObject != null && jsonObject.has("Enabled")) if (jsonObject.get("Enabled").getAsBoolean()) CmdArgConfirmLogsDiscord.cmdArgConfirmLogsDiscord(sender, p, confirmReasonAlias);

            CmdArgConfirmNotifyAdmin.cmdArgConfirmNotifyAdmin(sender, p, confirmReasonAlias);

            // A missing count starts at 0, so the first confirmation stores 1; the new value is
            // saved right away.
            int confirmChecks = Variables.confirmChecksCount.getOrDefault(p.getName(), 0);
            Variables.confirmChecksCount.put(p.getName(), confirmChecks + 1);
            SaveConfirmChecksCount.saveConfirmChecksCount(p.getName());

            RunTitles.CommandConfirmRunTitle(sender, p);

            // Folia is recognized by server name and needs its own region-aware block removal.
            if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) RemoveBlockBelowPlayerFolia.removeBlockBelowPlayerFolia(sender, p);
            else RemoveBlockBelowPlayerBukkit.removeBlockBelowPlayerBukkit(sender, p);

            FreezeAllPlayersIP.unfreezeAllPlayersIP(sender, p, false);

            ArmorStandManager.stopRotatingArmorStand(p, sender);

            // WorldGuard is touched only when it is both installed and enabled; a missing class is
            // caught so the server keeps running without it.
            if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                try {
                    WorldGuardRegions.removeRegion(p);
                } catch (NoClassDefFoundError | Exception e) {
                    return;
                }
            }

        } catch (Throwable ignored) {
            // Index 2 of the stack trace names the class that called this method, which is the one
            // passed to the logger.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), ignored);
        }

    }

}
