/*
 * Sends a player the chat message, optional sound and optional title configured for one exact
 * seconds value. timedMessages scans Timed-Messages.Messages in Variables.timedMessagesFile for a
 * line "<seconds>: <key>: <sound>" whose number equals seconds. It then finds the template for
 * <key> in the language file's Command-Arg-Start-Messages.Timed-Messages list. Time and player
 * placeholders are filled, title settings are stripped from the chat copy, and the raw template is
 * parsed again for title, subtitle and fade times. Only the first matching line is used.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadLanguageFile;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Sends the timed message, sound and title configured for the given number of seconds
 */
public class TimedMessages {

    /**
     * When a unit is zero these patterns remove its value placeholder, its label placeholder and
     * the whitespace after each, so no "0 hours" appears; the two placeholders must be adjacent
     * apart from whitespace.
     */
    private static final Pattern DAYS_PATTERN = Pattern.compile("%days%\\s*%daysLabel%\\s*");
    private static final Pattern HOURS_PATTERN = Pattern.compile("%hours%\\s*%hoursLabel%\\s*");
    private static final Pattern MINUTES_PATTERN = Pattern.compile("%minutes%\\s*%minutesLabel%\\s*");
    private static final Pattern SECONDS_PATTERN = Pattern.compile("%seconds%\\s*%secondsLabel%\\s*");
    /**
     * Matches a title= or subtitle= segment at the start or after whitespace, up to the next colon
     * or the end, so the chat copy drops the title text.
     */
    private static final Pattern TITLE_PARTS_PATTERN = Pattern.compile("(^|\\s)(title|subtitle)=[^:]*?(?=(:|$))");
    /**
     * Removes a colon preceded by whitespace, or a colon whose following whitespace runs into more
     * whitespace, tidying separators left once the title segments are gone.
     */
    private static final Pattern COLON_SPACES_PATTERN = Pattern.compile("(?<=\\s):\\s*|:\\s*(?=\\s)");
    private static final Pattern TRAILING_COLONS_PATTERN = Pattern.compile(":+$");
    private static final Pattern DOUBLE_SPACES_PATTERN = Pattern.compile("\\s{2,}");
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    private static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    public static void timedMessages(final Player targetPlayer, final int seconds, final CommandSender sender) {
        try {
            // A missing player, sender or timed messages file makes the whole call do nothing.
            if (targetPlayer == null || sender == null || Variables.timedMessagesFile == null) {
                return;
            }

            final List<String> timedMessages = Variables.timedMessagesFile.getStringList("Timed-Messages.Messages");
            if (timedMessages.isEmpty()) {
                return;
            }

            for (final String line : timedMessages) {
                if (line == null || line.trim().isEmpty()) {
                    continue;
                }

                // Only the first ": " separates the seconds; a line lacking it or starting with it
                // is skipped, as is one whose prefix is not an integer.
                final int separatorIndex = line.indexOf(": ");
                if (separatorIndex <= 0) {
                    continue;
                }

                final int messageSeconds;
                try {
                    messageSeconds = Integer.parseInt(line.substring(0, separatorIndex).trim());
                } catch (final NumberFormatException ignored) {
                    continue;
                }

                if (seconds != messageSeconds) {
                    continue;
                }

                // The remainder is split on ": ": index 0 is the key of the language template and
                // index 1, if present, is the sound spec.
                final String[] messageAndSound = line.substring(separatorIndex + 2).split(": ");
                if (messageAndSound.length == 0) {
                    continue;
                }

                // A missing language file stops the scan entirely, while a key with no template
                // only skips this line.
                final YamlConfiguration startMessagesFile = LoadLanguageFile.getLangFile();
                if (startMessagesFile == null) {
                    return;
                }

                final String messageTemplate = findMessageTemplate(startMessagesFile, messageAndSound[0]);
                if (messageTemplate == null) {
                    continue;
                }

                // Splits the seconds into units, e.g. 3725 gives 0 days, 1 hour, 2 minutes, 5
                // seconds.
                final TimeValues timeValues = new TimeValues(seconds);
                final String targetName = targetPlayer.getName();
                final String senderName = sender.getName();
                final String outgoingMessage = replacePlaceholders(messageTemplate,
                        timeValues,
                        targetName,
                        senderName
                );

                // Title segments are stripped before colouring, and a literal backslash-n from the
                // config becomes a line break.
                targetPlayer.sendMessage(ColorsUtils.c(stripTitleParts(outgoingMessage).replace("\\n", "\n")));
                playSound(targetPlayer, messageAndSound);
                // Gets the unreplaced template so it can find the title= and timing parts itself
                // and fill each one separately.
                sendTitle(targetPlayer, messageTemplate, timeValues, targetName, senderName);
                // Stops after the first line whose number matches; later lines with the same
                // number are ignored.
                return;
            }
        } catch (final Throwable e) { LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }

    private static String findMessageTemplate(final YamlConfiguration startMessagesFile,
                                              final String intervalSeconds) {
        // Splits each language line only at its first ": " and compares the key exactly, so the
        // returned template keeps later ": " segments such as title settings.
        for (final String line : startMessagesFile.getStringList("Command-Arg-Start-Messages.Timed-Messages")) {
            if (line == null) {
                continue;
            }

            final String[] parts = line.split(": ", 2);
            if (parts.length == 2 && parts[0].equals(intervalSeconds)) {
                return parts[1];
            }
        }

        return null;
    }

    /*
     * Replace placeholders with actual values
     */
    private static String replacePlaceholders(final String message,
                                              final TimeValues timeValues,
                                              final String targetName,
                                              final String senderName) {
        // A null part, e.g. a subtitle when only a title was given, becomes an empty string.
        if (message == null) {
            return "";
        }

        String outgoingMessage = message;
        // Units are filled from days down to seconds; each call either removes a zero unit or
        // inserts its number and plural label.
        outgoingMessage = replaceTimePart(outgoingMessage,
                DAYS_PATTERN,
                "%days%",
                "%daysLabel%",
                timeValues.days,
                LoadMessages.LabelDay1TimedMessagesTitleChat,
                LoadMessages.LabelDays2TimedMessagesTitleChat,
                LoadMessages.LabelDays3TimedMessagesTitleChat
        );
        outgoingMessage = replaceTimePart(outgoingMessage,
                HOURS_PATTERN,
                "%hours%",
                "%hoursLabel%",
                timeValues.hours,
                LoadMessages.LabelHour1TimedMessagesTitleChat,
                LoadMessages.LabelHours2TimedMessagesTitleChat,
                LoadMessages.LabelHours3TimedMessagesTitleChat
        );
        outgoingMessage = replaceTimePart(outgoingMessage,
                MINUTES_PATTERN,
                "%minutes%",
                "%minutesLabel%",
                timeValues.minutes,
                LoadMessages.LabelMinute1TimedMessagesTitleChat,
                LoadMessages.LabelMinutes2TimedMessagesTitleChat,
                LoadMessages.LabelMinutes3TimedMessagesTitleChat
        );
        outgoingMessage = replaceTimePart(outgoingMessage,
                SECONDS_PATTERN,
                "%seconds%",
                "%secondsLabel%",
                timeValues.seconds,
                LoadMessages.LabelSecond1TimedMessagesTitleChat,
                LoadMessages.LabelSeconds2TimedMessagesTitleChat,
                LoadMessages.LabelSeconds3TimedMessagesTitleChat
        );

        // Player names are inserted last, after all time placeholders.
        return outgoingMessage
                .replace("%target-player%", targetName)
                .replace("%initiator-player%", senderName);
    }

    private static String replaceTimePart(final String message,
                                          final Pattern pattern,
                                          final String valuePlaceholder,
                                          final String labelPlaceholder,
                                          final long value,
                                          final String one,
                                          final String few,
                                          final String many) {
        // Example: with 0 hours and 5 minutes, "%hours% %hoursLabel% %minutes% %minutesLabel%"
        // becomes "5 " followed by the many-form minute label.
        if (value == 0L) {
            return pattern.matcher(message).replaceAll("");
        }

        // Plain text replacement fills every occurrence; the label is coloured on its own before
        // the whole message is.
        return message
                .replace(valuePlaceholder, String.valueOf(value))
                .replace(labelPlaceholder, ColorsUtils.c(PluralForm.p(value, one, few, many)));
    }

    private static String stripTitleParts(final String message) {
        // Example: "Hi: title=&aHey" loses " title=&aHey", leaving "Hi:", and the trailing colon
        // is then removed to give "Hi".
        String outgoingMessage = TITLE_PARTS_PATTERN.matcher(message).replaceAll("");
        outgoingMessage = COLON_SPACES_PATTERN.matcher(outgoingMessage).replaceAll("");
        outgoingMessage = TRAILING_COLONS_PATTERN.matcher(outgoingMessage).replaceAll("");
        // Runs before the caller turns a literal backslash-n into a line break, so those breaks
        // are not collapsed into spaces.
        return DOUBLE_SPACES_PATTERN.matcher(outgoingMessage.trim()).replaceAll(" ");
    }

    /*
     * Play sound if available
     */
    private static void playSound(final Player player, final String[] messageAndSound) {
        if (messageAndSound.length <= 1) {
            return;
        }

        // Expects exactly "<name>; <volume>; <pitch>" with semicolon-space separators, e.g.
        // "<name>; 1.0; 1.5"; any other number of parts plays nothing.
        final String[] soundParts = messageAndSound[1].split("; ");
        if (soundParts.length != 3) {
            return;
        }

        try {
            // The name is uppercased to match a Sound constant; an unknown name or a non-numeric
            // volume or pitch throws IllegalArgumentException (NumberFormatException is one),
            // which is printed, and no sound plays.
            final Sound sound = Sound.valueOf(soundParts[0].toUpperCase(Locale.ROOT));
            final float volume = Float.parseFloat(soundParts[1]);
            final float pitch = Float.parseFloat(soundParts[2]);
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /*
     * Send title and subtitle if available
     */
    private static void sendTitle(final Player player,
                                  final String rawMessage,
                                  final TimeValues timeValues,
                                  final String targetName,
                                  final String senderName) {
        // Templates without title settings return here before any parsing.
        if (!rawMessage.contains("title=") && !rawMessage.contains("subtitle=")) {
            return;
        }

        String title = null;
        String subtitle = null;
        // Defaults are in ticks, 20 ticks being one second, and apply unless a timing part is
        // present and parses.
        int fadeIn = 20;
        int stay = 100;
        int fadeOut = 20;
        final String prefixTitle = "title=";
        final String prefixSubtitle = "subtitle=";
        final String prefixFadeIn = "Fade-In-Time=";
        final String prefixStay = "Stay-Time=";
        final String prefixFadeOut = "Fade-Out-Time=";

        // Each ": "-separated part is matched by prefix; the first part is normally the chat text
        // and is ignored unless it starts with a prefix, and a repeated prefix keeps the last
        // value.
        for (final String part : rawMessage.split(": ")) {
            if (part.startsWith(prefixTitle)) {
                title = part.substring(prefixTitle.length());
            } else if (part.startsWith(prefixSubtitle)) {
                subtitle = part.substring(prefixSubtitle.length());
            } else if (part.startsWith(prefixFadeIn)) {
                fadeIn = parseInt(part.substring(prefixFadeIn.length()), fadeIn);
            } else if (part.startsWith(prefixStay)) {
                stay = parseInt(part.substring(prefixStay.length()), stay);
            } else if (part.startsWith(prefixFadeOut)) {
                fadeOut = parseInt(part.substring(prefixFadeOut.length()), fadeOut);
            }
        }

        // Either one is enough; the missing one is sent as an empty string.
        if (title == null && subtitle == null) {
            return;
        }

        player.sendTitle(
                ColorsUtils.c(replacePlaceholders(title, timeValues, targetName, senderName)),
                ColorsUtils.c(replacePlaceholders(subtitle, timeValues, targetName, senderName)),
                fadeIn,
                stay,
                fadeOut
        );
    }

    /**
     * Returns defaultValue for text that is not an integer, e.g. "abc" or "1.5".
     */
    private static int parseInt(final String value,
                                final int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Holds one seconds count broken into whole days, hours, minutes and seconds, each the
     * remainder after the larger unit.
     */
    private static final class TimeValues {
        private final long days;
        private final long hours;
        private final long minutes;
        private final long seconds;

        private TimeValues(final int seconds) {
            this.days = seconds / SECONDS_PER_DAY;
            this.hours = (seconds % SECONDS_PER_DAY) / SECONDS_PER_HOUR;
            this.minutes = (seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
            this.seconds = seconds % SECONDS_PER_MINUTE;
        }
    }
}
