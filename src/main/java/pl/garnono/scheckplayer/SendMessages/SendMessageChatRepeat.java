/*
 * Sends the repeating start-check chat lines to the target, throttled per player: a new batch goes
 * out only once Command-Arg-Start.Chat.Message-Delay seconds have passed since the last stamp. The
 * stamp is read with Variables.getLastMessageTime and written with Variables.setLastMessageTime.
 * Each line gets its base placeholders from StartCheckChatMessageHelper, then four replaceTimePart
 * passes fill or strip days, hours, minutes and seconds using the precompiled patterns. Click and
 * hover follow the same settings as the one-time message, but lines are always sent immediately.
 */
package pl.garnono.scheckplayer.SendMessages;

import java.util.List;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Commands.RegisterCommandsMethod;
import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SendMessageChatRepeat {

    /**
     * Each pattern removes a zero-valued number, its label and the whitespace after them in one
     * step.
     */
    private static final Pattern DAYS_EMPTY_PATTERN = Pattern.compile("%days%\\s*%daysLabel%\\s*");
    private static final Pattern HOURS_EMPTY_PATTERN = Pattern.compile("%hours%\\s*%hoursLabel%\\s*");
    private static final Pattern MINUTES_EMPTY_PATTERN = Pattern.compile("%minutes%\\s*%minutesLabel%\\s*");
    private static final Pattern SECONDS_EMPTY_PATTERN = Pattern.compile("%seconds%\\s*%secondsLabel%\\s*");

    public static void sendMessageChatRepeat(final Player targetPlayer, final int remainingTime, final CommandSender initiator) {
        try {
            // Whole seconds since the epoch, so the timestamps and Message-Delay are all compared
            // in seconds.
            final long currentTime = System.currentTimeMillis() / 1000;
            final long lastMessageTime = Variables.getLastMessageTime(targetPlayer);
            final int messageDelay = Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Message-Delay");

            // A stored time of 0 means no stamp exists yet. This first call only stamps the time
            // and sends nothing, so the first batch arrives at least one full delay later.
            if (lastMessageTime == 0) {
                // Gracz nie otrzymał jeszcze wiadomości, zapisujemy czas ostatniej wiadomości
                Variables.setLastMessageTime(targetPlayer, currentTime);
            } else {
                final long timeDiff = currentTime - lastMessageTime;

                // For example, with Message-Delay 10 and a stamp at 100, a call at 105 sends
                // nothing and keeps the stamp, while a call at 110 sends and re-stamps to 110. A
                // delay of zero or less sends on every call after the first.
                if (timeDiff >= messageDelay) {
                    // The stamp is updated before the lines are built and sent. A throw while
                    // sending still counts as a sent batch, and the next attempt waits a full
                    // delay.
                    Variables.setLastMessageTime(targetPlayer, currentTime);

                    final List<String> message = LoadMessages.CheckStartTargetRepeat;
                    final String playerName = initiator.getName();
                    final String targetPlayerName = targetPlayer.getName();
                    final String commandLabel = RegisterCommandsMethod.getPrimaryCommandName();

                    final boolean clickEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Click-Messages-Target-Start-Check.Enabled");
                    final boolean hoverEnabled = clickEnabled
                            && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Click-Messages-Target-Start-Check.Enabled-Hover-Text");

                    // Events are created once per batch and only when there is at least one line.
                    // With clicks off, both stay null.
                    final boolean hasMessage = message != null && !message.isEmpty();
                    final ClickEvent clickEvent = clickEnabled && hasMessage
                            ? StartCheckChatMessageHelper.createClickEvent(playerName) : null;
                    final HoverEvent hoverEvent = hoverEnabled && hasMessage
                            ? StartCheckChatMessageHelper.createHoverEvent(playerName, targetPlayerName) : null;

                    // Same split as the bar messages. For example, 3661 gives 0 days, 1 hour, 1
                    // minute and 1 second.
                    final long days = remainingTime / 86400;
                    final long hours = (remainingTime % 86400) / 3600;
                    final long minutes = (remainingTime % 3600) / 60;
                    final long seconds = remainingTime % 60;

                    // Labels are computed once per batch, not per line. A zero part gets an empty
                    // label, which replaceTimePart never inserts because it strips the
                    // placeholders instead.
                    final String daysLabel = getTimeLabel(days,
                            LoadMessages.ChatLabelDay1,
                            LoadMessages.ChatLabelDays2,
                            LoadMessages.ChatLabelDays3);
                    final String hoursLabel = getTimeLabel(hours,
                            LoadMessages.ChatLabelHour1,
                            LoadMessages.ChatLabelHours2,
                            LoadMessages.ChatLabelHours3);
                    final String minutesLabel = getTimeLabel(minutes,
                            LoadMessages.ChatLabelMinute1,
                            LoadMessages.ChatLabelMinutes2,
                            LoadMessages.ChatLabelMinutes3);
                    final String secondsLabel = getTimeLabel(seconds,
                            LoadMessages.ChatLabelSecond1,
                            LoadMessages.ChatLabelSeconds2,
                            LoadMessages.ChatLabelSeconds3);

                    // Wysyłanie każdej linii wiadomości z podstawionym pozostałym czasem
                    for (final String rawMessage : message) {
                        // Base placeholders are filled first and the line goes through
                        // ColorsUtils.c. Then the time parts are applied from the innermost call
                        // outward: days, hours, minutes, seconds. The numbers are inserted after
                        // ColorsUtils.c, while the labels went through it in getTimeLabel.
                        final String processedMessage = replaceTimePart(
                                replaceTimePart(
                                        replaceTimePart(
                                                replaceTimePart(
                                                        ColorsUtils.c(StartCheckChatMessageHelper.replaceBasePlaceholders(
                                                                rawMessage,
                                                                playerName,
                                                                targetPlayerName,
                                                                commandLabel)),
                                                        days,
                                                        "%days%",
                                                        "%daysLabel%",
                                                        daysLabel,
                                                        DAYS_EMPTY_PATTERN),
                                                hours,
                                                "%hours%",
                                                "%hoursLabel%",
                                                hoursLabel,
                                                HOURS_EMPTY_PATTERN),
                                        minutes,
                                        "%minutes%",
                                        "%minutesLabel%",
                                        minutesLabel,
                                        MINUTES_EMPTY_PATTERN),
                                seconds,
                                "%seconds%",
                                "%secondsLabel%",
                                secondsLabel,
                                SECONDS_EMPTY_PATTERN);

                        // There is no clear-chat delay here, unlike the one-time message. Every
                        // line goes out during this call.
                        if (clickEnabled) {
                            final BaseComponent[] parts = TextComponent.fromLegacyText(processedMessage);
                            StartCheckChatMessageHelper.applyEvents(parts, clickEvent, hoverEvent);
                            targetPlayer.spigot().sendMessage(parts);
                        } else { // Natychmiastowe wysyłanie
                            targetPlayer.sendMessage(processedMessage);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Logs under the class of the method that called sendMessageChatRepeat.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }

    /**
     * Returns an empty string for zero without calling PluralForm.p. Otherwise it passes the value
     * and the three forms to PluralForm.p and passes that result through ColorsUtils.c.
     */
    private static String getTimeLabel(final long value, final String oneForm, final String fewForm, final String manyForm) {
        return value == 0 ? "" : ColorsUtils.c(PluralForm.p(value, oneForm, fewForm, manyForm));
    }

    /**
     * A zero part is removed with the whitespace after it; otherwise the number and label are
     * inserted in place of their placeholders.
     */
    private static String replaceTimePart(final String message, final long value, final String valuePlaceholder,
                                          final String labelPlaceholder, final String label, final Pattern emptyPattern) {
        // For example, with 0 days, "%days% %daysLabel% %hours% %hoursLabel%" becomes "%hours%
        // %hoursLabel%", with no leading gap.
        if (value == 0) {
            return emptyPattern.matcher(message).replaceAll("");
        }

        // Literal replacement changes every occurrence of each placeholder and leaves the
        // template's whitespace as written.
        return message.replace(valuePlaceholder, String.valueOf(value))
                .replace(labelPlaceholder, label);
    }
}
