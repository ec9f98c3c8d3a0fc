/*
 * Floods one online player with random colored text for fifteen seconds. The command checks the
 * name length, that the player is online under that exact name, that it is not the sender, a
 * configured whitelist and whether the sender already has a run going, and it replies to each
 * refusal with configured messages. If all checks pass, an asynchronous repeating task shows a
 * random string as chat, title, action bar and a new boss bar. Shared state in Variables links the
 * steps: the sender's name marks a run in progress, the task is stored by target name, and boss
 * bars are collected per target so they can be removed at the end.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class CommandSpam {

    static public void commandSpam(CommandSender sender, String targetPlayerName) {

        try {

            Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
            // Names longer than 32 characters are refused; for example, a 40-character name
            // reports an excess of 8 against the limit of 32.
            if (targetPlayerName.length() > 32) {
                int limitStep = targetPlayerName.length() - 32;

                LoadMessages.ExceedCharacterLimitSpam.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(limitStep)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);

                return;
            }
            // The result is compared by exact name, so a player found through a partial or
            // differently cased match counts as absent.
            if (targetPlayer == null || !targetPlayer.getName().equals(targetPlayerName)) {
                for (String message : LoadMessages.NoPlayerSpam) sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayerName)));
                return;
            }

            if (sender.equals(targetPlayer)) {
                LoadMessages.CannotSpamSelf.stream().map(ColorsUtils::c).forEach(sender::sendMessage);
                return;
            }

            // The whitelist applies only when it is enabled in the spam config, and it is matched
            // against the target's exact name.
            if (Variables.commandArgSpamFile.getBoolean("Command-Arg-Troll-Spam.WhiteList-Players.Enabled") && Variables.commandArgSpamFile.getStringList("Command-Arg-Troll-Spam.WhiteList-Players.Players").contains(targetPlayer.getName())) {
                for (String message : LoadMessages.WhiteListMessageSpam) sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayerName)));
                return;
            }

            // One run per sender: the name stays in this set until the task's deadline branch
            // removes it, so repeat calls during that time are refused.
            if (Variables.playerAlreadySpamNoUse.contains(sender.getName())) {
                for(String message : LoadMessages.AlreadyNoUseSpam) sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayerName)));
                return;
            }

            // The sender is marked before scheduling, so the check above sees the run at once.
            Variables.playerAlreadySpamNoUse.add(sender.getName());

            for (String message : LoadMessages.StartSpam) sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayerName)));

            // Number of random messages
            int numberOfMessages = 50;

            // Generate random messages
            String[] messagesToSend = generateRandomMessages(numberOfMessages);

            // Set the duration for which the task will run (in milliseconds)
            long durationInMillis = 15000; // 15 seconds

            // Record the start time of the task
            long startTime = System.currentTimeMillis();
            // The deadline is fixed here; each tick compares the wall-clock time to it instead of
            // counting runs.
            long endTime = startTime + durationInMillis;

            // This one-element holder lets the lambda reach its own task handle, which exists only
            // after runTimerAsync returns.
            final WrappedTask[] selfTask = new WrappedTask[1];
            // Starts with no delay and repeats every 2 ticks until the deadline branch cancels it.
            WrappedTask task = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
                // Cleanup removes the stored task only if it still maps to this one, cancels it,
                // detaches and forgets every boss bar collected for the target, and frees the
                // sender for a new run.
                if (System.currentTimeMillis() >= endTime) {
                    // Stop the task
                    Variables.spamTaskID.remove(targetPlayer.getName(), selfTask[0]);
                    selfTask[0].cancel();
                    List<BossBar> bossBars = Variables.bossBarIdPlayerCommandSpam.get(targetPlayer.getName());
                    if(bossBars != null) {
                        // Remove the target player from all boss bars
                        for (BossBar bossBar : bossBars) {
                            bossBar.removePlayer(targetPlayer);
                        }
                        Variables.bossBarIdPlayerCommandSpam.remove(targetPlayer.getName());
                    }
                    Variables.playerAlreadySpamNoUse.remove(sender.getName());
                    return;
                }

                // Select a random message
                String messageToSend = messagesToSend[(int) (Math.random() * messagesToSend.length)];

                // Send the message to the target player
                targetPlayer.sendMessage(messageToSend);

                // Show the message as a title
                targetPlayer.sendTitle(messageToSend, messageToSend);

                // Show the message as an action bar
                targetPlayer.sendActionBar(messageToSend);

                // Show the message as a boss bar
                BossBar bossBar = Bukkit.createBossBar(messageToSend, BarColor.RED, BarStyle.SOLID);
                bossBar.addPlayer(targetPlayer);
                // Each tick adds one more bar to the target's list, and none is removed before the
                // deadline, so the target sees bars pile up.
                List<BossBar> bossBars = Variables.bossBarIdPlayerCommandSpam.getOrDefault(targetPlayer.getName(), new ArrayList<>());
                bossBars.add(bossBar);
                Variables.bossBarIdPlayerCommandSpam.put(targetPlayer.getName(), bossBars);
            }, 0L, 2L);
            selfTask[0] = task;

            // Stored under the target's name so the deadline branch can remove exactly this entry.
            Variables.spamTaskID.put(targetPlayer.getName(), task);

        } catch (Throwable e) {
            // Errors are logged with the class name two frames up the current stack and are not
            // passed to the caller.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    // Function to generate random messages
    public static String[] generateRandomMessages(int numberOfMessages) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Letters, digits and printable ASCII punctuation; the backslash and quote are escaped in
        // the literal.
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

        return IntStream.range(0, numberOfMessages)
                .mapToObj(i -> {
                    StringBuilder message = new StringBuilder(100);
                    for (int j = 0; j < 100; j++) {
                        char character = characters.charAt(random.nextInt(characters.length()));
                        // Every visible character is preceded by a random ChatColor value, which
                        // may be a color or a formatting code, so each message holds 100
                        // characters plus their codes.
                        message.append(ChatColor.values()[random.nextInt(ChatColor.values().length)]).append(character);
                    }
                    return message.toString();
                })
                .toArray(String[]::new);
    }
}
