/*
 * Pauses the timer of the player the sender is currently checking. The target is found the same
 * way as for timer set, and the request is refused when there is no target or its timer is already
 * paused. Otherwise the pause flag goes into the shared isPaused map, which the timer-set command
 * reads to refuse changes. Then come the sender's messages, logs, the admin notice, commands,
 * titles and sounds, clearing of both action bars, and optional stop boss bars for target and
 * sender. The target gets a chat notice only when the sender is a player.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgTimerStopLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgTimerStopLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgTimerStopNotifyAdmin;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandTimerStop {

    /**
     * Any Throwable is caught and logged with the caller's class name, and nothing done before the
     * failure is undone.
     */
    public static void commandTimerStop(CommandSender sender) {
        try {
            boolean isCheckingPlayer = false;
            String targetPlayerName = null;

            for (String checkedPlayerId : Variables.checkedPlayers) {
                if (Variables.playerCheckStartInitiatorTarget.containsKey(sender.getName()) && Variables.playerCheckStartInitiatorTarget.get(sender.getName()).equals(checkedPlayerId)) {
                    isCheckingPlayer = true;
                    targetPlayerName = checkedPlayerId;

                    break;
                }
            }

            if (!isCheckingPlayer) {
                for (String noPlayerMessage : LoadMessages.NoPlayerTimerStop) {
                    String translatedMessage = ColorsUtils.c(noPlayerMessage);

                    sender.sendMessage(translatedMessage);
                }

                return;
            }

            Player targetPlayer = Bukkit.getPlayer(targetPlayerName);

            // A missing entry means not paused. A second stop on a paused timer only repeats the
            // already-paused message.
            if (Variables.isPaused.containsKey(targetPlayer.getName()) && Variables.isPaused.get(targetPlayer.getName())) {
                for (String configTimerPausedMessage : LoadMessages.TimerAlreadyPaused) {
                    String translatedMessage = ColorsUtils.c(configTimerPausedMessage.replace("%target-player%", targetPlayer.getName()));

                    sender.sendMessage(translatedMessage);
                }

                return;
            }

            // The flag is written before any logging, display or boss-bar step. If a later step
            // throws, the timer stays paused even though the rest of the feedback is missing.
            Variables.isPaused.put(targetPlayer.getName(), true);

            for (String configSuccessfullyTimerPausedMessage : LoadMessages.TimerSuccessfullyPaused) {
                String translatedMessage = ColorsUtils.c(configSuccessfullyTimerPausedMessage.replace("%target-player%", targetPlayer.getName()));

                sender.sendMessage(translatedMessage);
            }

            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Timer-Stop-Logs-File.Enabled")) CmdArgTimerStopLogs.cmdArgTimerStopLogs(sender, targetPlayer);

            JsonObject discordLogs = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Timer-Stop-Logs-Discord");

            if (discordLogs != null && discordLogs.has("Enabled") && discordLogs.get("Enabled").getAsBoolean()) CmdArgTimerStopLogsDiscord.cmdArgTimerStopLogsDiscord(sender, targetPlayer);

            CmdArgTimerStopNotifyAdmin.cmdArgTimerStopNotifyAdmin(sender, targetPlayer);

            RunCommands.CommandTimerStopRunCommands(sender, targetPlayer);

            RunTitles.CommandTimerStopRunTitle(sender, targetPlayer);

            // Clear the action bars
            targetPlayer.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));

            // Only a Player has an action bar, so other senders such as the console are skipped.
            if (sender instanceof Player) ((Player) sender).spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));

            RunSounds.CommandTimerStopRunSounds(sender, targetPlayer);

            // The target's previous bar is detached from the player. The new stop bar is stored in
            // bossBarIdTimerStopTargetPlayer, not in the map the previous bar came from.
            if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.BossBar.Enabled")) {
                BossBar oldBossBar = Variables.bossBarIdTargetPlayer.get(targetPlayer.getName());

                if (oldBossBar != null) oldBossBar.removePlayer(targetPlayer);

                String configBossBarText = LoadMessages.BossBarTimerStopTarget;

                String bossBarColorString = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar.Boss-Bar-Color");
                String bossBarStyleString = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar.Boss-Bar-Style");

                // Enum valueOf needs the exact constant name, such as RED or SOLID. An unknown or
                // missing value throws, and the outer catch logs it. The remaining boss-bar and
                // target-message steps are then skipped, while the pause stays set.
                BarColor bossBarColor = BarColor.valueOf(bossBarColorString);
                BarStyle bossBarStyle = BarStyle.valueOf(bossBarStyleString);

                BossBar newBossBar = Bukkit.createBossBar(ColorsUtils.c(configBossBarText), bossBarColor, bossBarStyle);

                newBossBar.addPlayer(targetPlayer);

                Variables.bossBarIdTimerStopTargetPlayer.put(targetPlayer.getName(), newBossBar);
            }

            // The sender's bar is created and stored under the sender's name even for a console
            // sender, but it is shown only to a player sender.
            if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.BossBar-Sender.Enabled")) {
                BossBar oldBossBar = Variables.bossBarIdInitiatorPlayer.get(sender.getName());

                if (oldBossBar != null && sender instanceof Player) oldBossBar.removePlayer((Player) sender);

                String configBossBarText = LoadMessages.BossBarTimerStopInitiator;

                String bossBarColorString = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar-Sender.Boss-Bar-Color-Sender");
                String bossBarStyleString = Variables.commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.BossBar-Sender.Boss-Bar-Style-Sender");

                BarColor bossBarColor = BarColor.valueOf(bossBarColorString);
                BarStyle bossBarStyle = BarStyle.valueOf(bossBarStyleString);

                BossBar newBossBar = Bukkit.createBossBar(ColorsUtils.c(configBossBarText), bossBarColor, bossBarStyle);

                if (sender instanceof Player) newBossBar.addPlayer((Player) sender);

                Variables.bossBarIdTimerStopInitiatorPlayer.put(sender.getName(), newBossBar);
            }

            // The target's chat notice is sent only for player senders, with %initiator-player%
            // set to that player's name.
            if (sender instanceof Player) {
                String playerName = ((Player) sender).getName();

                for (String configTimerStopMessage : LoadMessages.TimerSuccessfullyPausedTarget) {
                    String translatedMessage = ColorsUtils.c(configTimerStopMessage.replace("%initiator-player%", playerName));

                    targetPlayer.sendMessage(translatedMessage);
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
