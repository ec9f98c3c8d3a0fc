/*
 * Runs a knockback test on one named player: after a chain of guard checks it pushes the target
 * with a randomized velocity, then, after a configured delay, measures how far they moved to
 * decide success or failure. The shared set Variables.alreadyCheckingPlayerKnockBack holds the
 * names under test. A name is added just before the push and removed only inside the delayed task,
 * so a second request for the same player is refused until that task has run. Texts come from
 * LoadMessages, numbers from commandArgKnockBackFile, and the optional file and Discord logs are
 * written before the push.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgKnockBackLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgKnockBackLogs;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandKnockBack {

    /**
     * Every early return below only sends messages; nothing shared changes until the name is added
     * to the in-progress set.
     */
    public static void commandKnockBack(CommandSender sender, String playerName) {
        Player targetPlayer = Bukkit.getPlayer(playerName);
        try {
            // Over-long names are rejected first: for a 35-character name, %excess% becomes 3 and
            // %limit% 32.
            if (playerName.length() > 32) {
                int excess = playerName.length() - 32;

                for (String message : LoadMessages.ExceedCharacterLimitKnockBack) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%excess%", String.valueOf(excess))
                            .replace("%limit%", String.valueOf(32))));
                }
                return;
            }

            // Bukkit.getPlayer can return a player whose name only partly matches, so the equals
            // check sends inexact matches down the same not-found path as a missing player.
            if (targetPlayer == null || !targetPlayer.getName().equals(playerName)) {
                for (String message : LoadMessages.NoPlayerKnockBack) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", playerName)));
                }
                return;
            }

            if (sender.equals(targetPlayer)) {
                for (String message : LoadMessages.CannotKnockBackSelf) {
                    sender.sendMessage(ColorsUtils.c(message));
                }
                return;
            }

            // The whitelist only counts when Enabled is true, and List.contains compares names
            // case-sensitively.
            if (Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.WhiteList-Players.Enabled")
                    && Variables.commandArgKnockBackFile.getStringList("Command-Arg-KnockBack.WhiteList-Players.Players")
                    .contains(targetPlayer.getName())) {
                for (String message : LoadMessages.WhiteListMessageKnockBack) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", playerName)));
                }
                return;
            }

            if (Variables.alreadyCheckingPlayerKnockBack.contains(targetPlayer.getName())) {
                for (String message : LoadMessages.AlreadyCheckingPlayer) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayer.getName())));
                }
                return;
            }

            // Registering the name here, before the delayed task is scheduled, is what makes the
            // check at the previous step refuse overlapping tests.
            Variables.alreadyCheckingPlayerKnockBack.add(targetPlayer.getName());

            for (String message : LoadMessages.CheckingPlayer) {
                sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayer.getName())));
            }

            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-KnockBack-Logs-File.Enabled")) {
                CmdArgKnockBackLogs.cmdArgKnockBackLogs(sender, targetPlayer);
            }

            JsonObject discordConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-KnockBack-Logs-Discord");
            if (discordConfig != null && discordConfig.has("Enabled") && discordConfig.get("Enabled").getAsBoolean()) {
                CmdArgKnockBackLogsDiscord.cmdArgKnockBackLogsDiscord(sender, targetPlayer);
            }

            // X-Range and Z-Range are used as offsets that are subtracted from a random spread of
            // twice Random-Factor. Delay is passed to the scheduler as a tick count.
            double xMin = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.X-Range");
            double yMin = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Y-Min");
            double yMax = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Y-Max");
            double zMin = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Z-Range");
            double scale = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Multiplier");
            double threshold = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Distance-Threshold");
            double randomRange = Variables.commandArgKnockBackFile.getDouble("Command-Arg-KnockBack.KnockBack.Random-Factor");
            long ticks = Variables.commandArgKnockBackFile.getLong("Command-Arg-KnockBack.KnockBack.Delay");

            Vector initialPos = targetPlayer.getLocation().toVector();

            Random random = new Random();

            // With X-Range 0.5 and Random-Factor 0.5, randomX falls in [-0.5, 0.5); velocityY is
            // drawn uniformly between Y-Min and Y-Max.
            double randomX = -xMin + (randomRange * random.nextDouble() * 2);
            double velocityY = yMin + (random.nextDouble() * (yMax - yMin));
            double randomZ = -zMin + (randomRange * random.nextDouble() * 2);
            // Normalizing discards the raw lengths, so only direction comes from the random parts:
            // (0.3, 0.4, 0) has length 0.5, becomes (0.6, 0.8, 0), and with Multiplier 2 ends as
            // (1.2, 1.6, 0).
            Vector knockbackVector = new Vector(randomX, velocityY, randomZ)
                    .normalize()
                    .multiply(scale);

            targetPlayer.setVelocity(knockbackVector);

            // After the delay, the knockback counts as successful if the player moved further than the threshold
            Variables.getFoliaLib().getImpl().runLaterAsync(() -> {
                // initialPos was captured before setVelocity, and the distance is full 3D, so
                // vertical movement counts too.
                double distance = targetPlayer.getLocation().toVector().distance(initialPos);

                if (distance > threshold) {
                    for (String successMessage : LoadMessages.KnockBackSuccess) {
                        sender.sendMessage(ColorsUtils.c(successMessage.replace("%target-player%", targetPlayer.getName())));
                    }
                    // Both branches release the name before running the configured commands, so a
                    // new test can start at once.
                    Variables.alreadyCheckingPlayerKnockBack.remove(targetPlayer.getName());

                    RunCommands.CommandsKnockBackSuccessRunCommands(sender, targetPlayer);
                } else {
                    for (String failureMessage : LoadMessages.KnockBackFailure) {
                        sender.sendMessage(ColorsUtils.c(failureMessage.replace("%target-player%", targetPlayer.getName())));
                    }
                    Variables.alreadyCheckingPlayerKnockBack.remove(targetPlayer.getName());

                    RunCommands.CommandsKnockBackFailureRunCommands(sender, targetPlayer);
                }

            }, ticks);

        } catch (Throwable throwable) {
            // Stack frame 0 is getStackTrace and 1 is this method, so index 2 names the class that
            // called it.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
