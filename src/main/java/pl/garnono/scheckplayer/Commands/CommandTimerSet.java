/*
 * Handles a timer-set request from a checking initiator. It finds the player the sender is
 * currently checking, and it refuses the request when no target is found, when that target's timer
 * is paused, when the parsed time is over the configured maximum, or when the sender has used up
 * the per-sender limit. On success it splits the seconds into days, hours, minutes and seconds and
 * fills the target's and the sender's templates with those units and their labels. It then runs
 * the configured commands, titles and sounds, writes file and Discord logs when enabled, notifies
 * admins, and last passes the raw time string to the timer-set message task. All state is shared
 * through static maps in Variables keyed by player name, including the pause flag that the
 * timer-stop command writes.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgTimerSetLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgTimerSetLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgTimerSetNotifyAdmin;
import pl.garnono.scheckplayer.SendMessages.SendMessageTaskTimerSet;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TimeUtils;

public class CommandTimerSet {

    /**
     * Any Throwable raised in the flow is caught and logged. Steps finished before the failure,
     * such as an incremented usage count or messages already sent, are not undone.
     */
    public static void commandTimerSet(CommandSender sender, String time) {
        try {
            boolean isCheckingPlayer = false;
            String targetPlayerName = null;

            // The sender counts as checking only if the value mapped to its name in
            // playerCheckStartInitiatorTarget equals an entry of checkedPlayers, and that entry
            // then names the target. The loop only confirms that the mapped target is still in
            // checkedPlayers.
            for (String checkedPlayerId : Variables.checkedPlayers) {
                if (Variables.playerCheckStartInitiatorTarget.containsKey(sender.getName()) && Variables.playerCheckStartInitiatorTarget.get(sender.getName()).equals(checkedPlayerId)) {
                    isCheckingPlayer = true;
                    targetPlayerName = checkedPlayerId;

                    break;
                }
            }

            if (!isCheckingPlayer) {
                for (String noPlayerMessage : LoadMessages.NoPlayerTimerSet) {
                    String translatedMessage = ColorsUtils.c(noPlayerMessage);

                    sender.sendMessage(translatedMessage);
                }

                return;
            }

            // The target is looked up by name, so it must be online for the later calls on
            // targetPlayer to work.
            Player targetPlayer = Bukkit.getPlayer(targetPlayerName);

            // A missing pause entry counts as not paused. A timer paused by the timer-stop command
            // is refused here and left unchanged.
            if (Variables.isPaused.containsKey(targetPlayer.getName()) && Variables.isPaused.get(targetPlayer.getName())) {
                for (String configPausedMessage : LoadMessages.CannotSetTimerPaused) {
                    String translatedMessage = ColorsUtils.c(configPausedMessage.replace("%target-player%", targetPlayer.getName()));

                    sender.sendMessage(translatedMessage);
                }

                return;
            }

            // The parsed value is compared directly with the configured maximum, so both are in
            // the same unit. A value equal to the maximum is accepted.
            int seconds = TimeUtils.parseTime(time);
            int configSeconds = Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Time.Max-Time-Timer-Set");

            if (seconds > configSeconds) {
                for (String configMaxTimeMessage : LoadMessages.MaxTimeExceededTimerSet) {
                    String translatedMessage = ColorsUtils.c(configMaxTimeMessage.replace("%max_time%", String.valueOf(configSeconds)));

                    sender.sendMessage(translatedMessage);
                }

                return;
            }

            // The limit is counted per sender name and only for senders without the bypass
            // permission. The check runs before the increment, so with a limit of 3 the fourth
            // attempt sees count 3 and is refused.
            if (Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Command-Timer-Set-Limit.Enabled")) {
                String playerName = sender.getName();

                if (!sender.hasPermission("scheckplayer.bypass.limit.timerset")) {
                    // putIfAbsent seeds a first-time sender with 0, so the get below never unboxes
                    // null.
                    Variables.commandUsageCountTimerSet.putIfAbsent(playerName, 0);

                    int usageCount = Variables.commandUsageCountTimerSet.get(playerName);
                    int maxUsages = Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Command-Timer-Set-Limit.Limit");

                    if (usageCount >= maxUsages) {
                        for (String configLimitMessage : LoadMessages.CommandUsageLimitExceededTimerSet) {
                            String translatedMessage = ColorsUtils.c(configLimitMessage.replace("%limit%", String.valueOf(maxUsages)));

                            sender.sendMessage(translatedMessage);
                        }

                        return;
                    }

                    // The use is counted here, before any message is sent, so a later failure
                    // still uses up one attempt. The remaining-uses text built below already
                    // includes this use.
                    Variables.commandUsageCountTimerSet.put(playerName, usageCount + 1);
                }
            }

            // Each target template line is filled on its own, and the labels and unit values are
            // recomputed for every line.
            for (String configTimerSetTargetMessage : LoadMessages.TimerSetTargetPlayer) {
                String translatedMessage = configTimerSetTargetMessage.replace("%initiator-player%", sender.getName());

                // 24L makes the division use long arithmetic. PluralForm.p gets the unit count and
                // three label variants, and its result is colorized before insertion.
                String defaultTimerDaysLabel = PluralForm.p(seconds / (24L * 3600), LoadMessages.LabelDay1TimerSet, LoadMessages.LabelDays2TimerSet, LoadMessages.LabelDays3TimerSet);
                defaultTimerDaysLabel = ColorsUtils.c(defaultTimerDaysLabel);

                String defaultTimerHoursLabel = PluralForm.p((seconds % (24L * 3600)) / 3600, LoadMessages.LabelHour1TimerSet, LoadMessages.LabelHours2TimerSet, LoadMessages.LabelHours3TimerSet);
                defaultTimerHoursLabel = ColorsUtils.c(defaultTimerHoursLabel);

                String defaultTimerMinutesLabel = PluralForm.p((seconds % 3600) / 60, LoadMessages.LabelMinute1TimerSet, LoadMessages.LabelMinutes2TimerSet, LoadMessages.LabelMinutes3TimerSet);
                defaultTimerMinutesLabel = ColorsUtils.c(defaultTimerMinutesLabel);

                String defaultTimerSecondsLabel = PluralForm.p(seconds % 60, LoadMessages.LabelSecond1TimerSet, LoadMessages.LabelSeconds2TimerSet, LoadMessages.LabelSeconds3TimerSet);
                defaultTimerSecondsLabel = ColorsUtils.c(defaultTimerSecondsLabel);

                // Example: 90061 seconds gives 90061 / 86400 = 1 day, (90061 % 86400) / 3600 = 1
                // hour, (90061 % 3600) / 60 = 1 minute and 90061 % 60 = 1 second. With 3600
                // seconds only hours is non-zero, so the day, minute and second pairs are
                // stripped.
                long days = seconds / (24L * 3600);
                long hours = (seconds % (24L * 3600)) / 3600;
                long minutes = (seconds % 3600) / 60;
                long secondsLeft = seconds % 60;

                // Zero-valued units are removed together with their label
                if (days == 0) {
                    // The regex removes the placeholder, its label and the whitespace after them.
                    // This whitespace may include the separators between neighbouring units.
                    translatedMessage = translatedMessage.replaceAll("%days%\\s*%daysLabel%\\s*", "");
                } else {
                    // String.replace is literal, so a label is inserted as-is even if it contains
                    // regex characters. replaceAll is used only for the removal patterns.
                    translatedMessage = translatedMessage.replace("%days%", days + "").replace("%daysLabel%", defaultTimerDaysLabel);
                }

                if (hours == 0) {
                    translatedMessage = translatedMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%hours%", hours + "").replace("%hoursLabel%", defaultTimerHoursLabel);
                }

                if (minutes == 0) {
                    translatedMessage = translatedMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%minutes%", minutes + "").replace("%minutesLabel%", defaultTimerMinutesLabel);
                }

                if (secondsLeft == 0) {
                    translatedMessage = translatedMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%seconds%", secondsLeft + "").replace("%secondsLabel%", defaultTimerSecondsLabel);
                }

                // Colour codes are translated again on the whole line, so codes written in the
                // template itself also take effect.
                targetPlayer.sendMessage(ColorsUtils.c(translatedMessage));
            }

            // The sender's lines use the same unit splitting and zero-unit removal as the target's
            // lines. They fill in the target name and an extra limit placeholder instead of the
            // initiator name.
            for (String configTimerSetSenderMessage : LoadMessages.TimerSetInitiatorPlayer) {
                String translatedMessage = configTimerSetSenderMessage.replace("%target-player%", targetPlayer.getName());

                String defaultTimerDaysLabel = PluralForm.p(seconds / (24L * 3600), LoadMessages.LabelDay1TimerSet, LoadMessages.LabelDays2TimerSet, LoadMessages.LabelDays3TimerSet);
                defaultTimerDaysLabel = ColorsUtils.c(defaultTimerDaysLabel);

                String defaultTimerHoursLabel = PluralForm.p((seconds % (24L * 3600)) / 3600, LoadMessages.LabelHour1TimerSet, LoadMessages.LabelHours2TimerSet, LoadMessages.LabelHours3TimerSet);
                defaultTimerHoursLabel = ColorsUtils.c(defaultTimerHoursLabel);

                String defaultTimerMinutesLabel = PluralForm.p((seconds % 3600) / 60, LoadMessages.LabelMinute1TimerSet, LoadMessages.LabelMinutes2TimerSet, LoadMessages.LabelMinutes3TimerSet);
                defaultTimerMinutesLabel = ColorsUtils.c(defaultTimerMinutesLabel);

                String defaultTimerSecondsLabel = PluralForm.p(seconds % 60, LoadMessages.LabelSecond1TimerSet, LoadMessages.LabelSeconds2TimerSet, LoadMessages.LabelSeconds3TimerSet);
                defaultTimerSecondsLabel = ColorsUtils.c(defaultTimerSecondsLabel);

                long days = seconds / (24L * 3600);
                long hours = (seconds % (24L * 3600)) / 3600;
                long minutes = (seconds % 3600) / 60;
                long secondsLeft = seconds % 60;

                if (days == 0) {
                    translatedMessage = translatedMessage.replaceAll("%days%\\s*%daysLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%days%", days + "").replace("%daysLabel%", defaultTimerDaysLabel);
                }

                if (hours == 0) {
                    translatedMessage = translatedMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%hours%", hours + "").replace("%hoursLabel%", defaultTimerHoursLabel);
                }

                if (minutes == 0) {
                    translatedMessage = translatedMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%minutes%", minutes + "").replace("%minutesLabel%", defaultTimerMinutesLabel);
                }

                if (secondsLeft == 0) {
                    translatedMessage = translatedMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
                } else {
                    translatedMessage = translatedMessage.replace("%seconds%", secondsLeft + "").replace("%secondsLabel%", defaultTimerSecondsLabel);
                }

                // With the limit on, the remainder is the configured limit minus this sender's
                // count after this use. For example, limit 3 and count 1 gives 2. A bypassing
                // sender falls back to 0 through getOrDefault and gets an empty text anyway. With
                // the limit off the placeholder is blanked.
                if (Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Command-Timer-Set-Limit.Enabled")) {
                    translatedMessage = translatedMessage.replace("%limit-command-enabled-message%", formatLimitCommandEnabledMessage(sender, Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Command-Timer-Set-Limit.Limit") - Variables.commandUsageCountTimerSet.getOrDefault(sender.getName(), 0)));
                } else translatedMessage = translatedMessage.replace("%limit-command-enabled-message%", "");

                sender.sendMessage(ColorsUtils.c(translatedMessage));
            }

            // These steps run only after both sides have their messages: first commands, titles
            // and sounds, then file and Discord logging and admin notice. The message task comes
            // last and gets the original time string, not the parsed seconds.
            RunCommands.CommandTimerSetRunCommands(sender, targetPlayer);

            RunTitles.CommandTimerSetRunTitle(sender, targetPlayer);

            RunSounds.CommandTimerSetRunSounds(sender, targetPlayer);

            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Timer-Set-Logs-File.Enabled")) CmdArgTimerSetLogs.cmdArgTimerSetLogs(sender, targetPlayer);

            // getAsJsonObject gives null when the section is absent, and the null check treats
            // that as Discord logging being off.
            JsonObject discordLogs = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Timer-Set-Logs-Discord");

            if (discordLogs != null && discordLogs.has("Enabled") && discordLogs.get("Enabled").getAsBoolean()) CmdArgTimerSetLogsDiscord.cmdArgTimerSetLogsDiscord(sender, targetPlayer);

            CmdArgTimerSetNotifyAdmin.cmdArgTimerSetNotifyAdmin(sender, targetPlayer);

            SendMessageTaskTimerSet.sendMessageTaskTimerSet(sender, targetPlayer, time);
        } catch (Throwable throwable) {
            // Index 2 of the stack trace is two frames above getStackTrace, which is the caller of
            // this method, and its class name is passed as the log source.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Builds the remaining-uses text for the sender's message, with %remainder-limit% set to the
     * passed remainder and %limit% set to the configured limit. Senders with the bypass permission
     * get an empty string so the placeholder disappears. Any failure also gives an empty string
     * after logging.
     */
    public static String formatLimitCommandEnabledMessage(CommandSender sender, int remainder) {
        try {
            if (sender.hasPermission("scheckplayer.bypass.limit.timerset")) return "";

            StringBuilder builder = new StringBuilder();

            String baseMessage = LoadMessages.LimitCommandEnabledMessageTimerSet.replace("%remainder-limit%", String.valueOf(remainder)).replace("%limit%", String.valueOf(Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Command-Timer-Set-Limit.Limit")));

            builder.append(ColorsUtils.c(baseMessage));

            return builder.toString();
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);

            return "";
        }
    }
}
