/*
 * Resumes a paused check timer for the player that the command sender has selected.
 * commandTimerContinue finds that player and checks its isPaused entry. continueTimer marks the
 * timer as running, then sends messages, writes file and Discord logs, notifies admins, runs the
 * configured commands, titles and sounds, removes boss bars and messages the target. Anything
 * thrown along this path is caught and passed to loggerUtility.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.BossBarIdTimerStopInitiatorPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.BossBarIdTimerStopTargetPlayerRemove;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgTimerContinueLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgTimerContinueLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgTimerContinueNotifyAdmin;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

import static pl.garnono.scheckplayer.DifferentMethods.LoggerUtility.loggerUtility;
import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;
import static pl.garnono.scheckplayer.Files.LoadMessages.*;

public class CommandTimerContinue {

    /**
     * Timer Continue Arg Command
     */
    public static void commandTimerContinue(CommandSender sender) {
        try {
            boolean hasSelected = false;

            String selectedPlayer = null;
    
            // The sender's mapped target is selected only if that name also appears in
            // checkedPlayers; the loop stops at the first match.
            for (final String checkedPlayer : checkedPlayers) {
                if (playerCheckStartInitiatorTarget.containsKey(sender.getName())) {
                    if (playerCheckStartInitiatorTarget.get(sender.getName()).equals(checkedPlayer)) {
                        hasSelected = true;
                        selectedPlayer = checkedPlayer;
                        break; 
                    }
                }
            }
    
            // This is reached when the sender has no mapping or its mapped player is not in
            // checkedPlayers.
            if (!hasSelected) {
                for (final String cnsl : NoPlayerTimerContinue) {
                    sender.sendMessage(ColorsUtils.c(cnsl));
                }
                return;
            }

            final Player target = Bukkit.getPlayer(selectedPlayer);

            // A player with no isPaused entry is treated as paused and is resumed. Only an
            // explicit false entry produces the already-active message.
            if (isPaused.containsKey(target.getName())) {
                if (!isPaused.get(target.getName())) {
                    for (final String cnsl : TimerAlreadyActive) {
                        sender.sendMessage(ColorsUtils.c(cnsl.replace("%target-player%", target.getName())));
                    }
                } else {
                    continueTimer(target, sender);
                }
            } else {
                continueTimer(target, sender);
            }
        } catch (Throwable e) {
            // Index 0 of the stack trace is getStackTrace and index 1 is this method, so index 2
            // names the class that called commandTimerContinue.
            loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    private static void continueTimer(Player target, CommandSender sender) {
        // The flag is written before any messages or logs, so code reached from the calls below
        // already sees the timer as running.
        isPaused.put(target.getName(), false);

        for (final String cnsl : TimerSuccessfullyStarted) {
            sender.sendMessage(ColorsUtils.c(cnsl.replace("%target-player%", target.getName())));
        }

        // File Logs
        if (fileLogsFormatsFile.getBoolean("Cmd-Arg-Timer-Continue-Logs-File.Enabled")) {
            CmdArgTimerContinueLogs.cmdArgTimerContinueLogs(sender, target);
        }

        // Discord Logs
        JsonObject cachedDiscordLogsJson = discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Timer-Continue-Logs-Discord");
        // A missing section or missing Enabled key disables Discord logging instead of throwing.
        if (cachedDiscordLogsJson != null && cachedDiscordLogsJson.has("Enabled") && cachedDiscordLogsJson.get("Enabled").getAsBoolean()) {
            CmdArgTimerContinueLogsDiscord.cmdArgTimerContinueLogsDiscord(sender, target);
        }

        // NotifyAdmin
        CmdArgTimerContinueNotifyAdmin.cmdArgTimerContinueNotifyAdmin(sender, target);

        // Run Commands
        RunCommands.CommandTimerContinueRunCommands(sender, target);

        // Title
        RunTitles.CommandTimerContinueRunTitle(sender, target);

        // Sounds
        RunSounds.CommandTimerContinueRunSounds(sender, target);

        // Boss-Bar
        BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(target);

        // Boss bars are cleared for both sides: the target above and the initiating sender here.
        BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(sender);

        // Target Message
        if (sender instanceof Player) {
            final String initiator = ((Player) sender).getName();

            for (final String msg : TimerSuccessfullyStartedTarget) {
                target.sendMessage(ColorsUtils.c(msg.replace("%initiator-player%", initiator)));
            }
        }
    }
}
