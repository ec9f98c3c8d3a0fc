package pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CreateActionBarVerification {
    /**
     * Each pattern also swallows the whitespace after a zero unit and its label, so a dropped
     * unit leaves no double space. A template with other text between the value and label
     * placeholder will not match and keeps them.
     */
    private static final Pattern DAYS_PATTERN = Pattern.compile("%days%\\s*%daysLabel%\\s*");
    private static final Pattern HOURS_PATTERN = Pattern.compile("%hours%\\s*%hoursLabel%\\s*");
    private static final Pattern MINUTES_PATTERN = Pattern.compile("%minutes%\\s*%minutesLabel%\\s*");
    private static final Pattern SECONDS_PATTERN = Pattern.compile("%seconds%\\s*%secondsLabel%\\s*");

    // Creating action bar - verification.
    public static void createActionBarVerification(Player player, int timeCheck) {
        try {
            // Splitting the remaining seconds into days, hours, minutes and seconds.
            long daysLong = timeCheck / 86400;
            // Worked example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. Only the
            // days part is unbounded; the others stay below 24, 60 and 60.
            long hoursLong = timeCheck % 86400 / 3600;
            long minutesLong = (timeCheck % 86400) % 3600 / 60;
            long secondsLong = (timeCheck % 86400) % 3600 % 60;

            String actionbarTime = LoadMessages.ActionBarVerification;

            // Zero units are removed, so a timeCheck of 0 strips all four pairs and shows only the
            // rest of the template.
            if (daysLong == 0) { // Removing the %days% and %daysLabel% placeholders with spaces.
                actionbarTime = DAYS_PATTERN.matcher(actionbarTime).replaceAll("");
            } else {
                // Three label forms are passed to PluralForm.p for the count; colors are applied
                // to the label before it is inserted.
                final String daysLabel = ColorsUtils.c(PluralForm.p(daysLong, LoadMessages.ActionBarLabelDay1Verification, LoadMessages.ActionBarLabelDays2Verification, LoadMessages.ActionBarLabelDays3Verification));
                actionbarTime = actionbarTime.replace("%days%", String.valueOf(daysLong)).replace("%daysLabel%", daysLabel);
            }

            if (hoursLong == 0) { // Removing the %hours% and %hoursLabel% placeholders with spaces.
                actionbarTime = HOURS_PATTERN.matcher(actionbarTime).replaceAll("");
            } else {
                final String hoursLabel = ColorsUtils.c(PluralForm.p(hoursLong, LoadMessages.ActionBarLabelHour1Verification, LoadMessages.ActionBarLabelHours2Verification, LoadMessages.ActionBarLabelHours3Verification));
                actionbarTime = actionbarTime.replace("%hours%", String.valueOf(hoursLong)).replace("%hoursLabel%", hoursLabel);
            }

            if (minutesLong == 0) { // Removing the %minutes% and %minutesLabel% placeholders with spaces.
                actionbarTime = MINUTES_PATTERN.matcher(actionbarTime).replaceAll("");
            } else {
                final String minutesLabel = ColorsUtils.c(PluralForm.p(minutesLong, LoadMessages.ActionBarLabelMinute1Verification, LoadMessages.ActionBarLabelMinutes2Verification, LoadMessages.ActionBarLabelMinutes3Verification));
                actionbarTime = actionbarTime.replace("%minutes%", String.valueOf(minutesLong)).replace("%minutesLabel%", minutesLabel);
            }

            if (secondsLong == 0) { // Removing the %seconds% and %secondsLabel% placeholders with spaces.
                actionbarTime = SECONDS_PATTERN.matcher(actionbarTime).replaceAll("");
            } else {
                final String secondsLabel = ColorsUtils.c(PluralForm.p(secondsLong, LoadMessages.ActionBarLabelSecond1Verification, LoadMessages.ActionBarLabelSeconds2Verification, LoadMessages.ActionBarLabelSeconds3Verification));
                actionbarTime = actionbarTime.replace("%seconds%", String.valueOf(secondsLong)).replace("%secondsLabel%", secondsLabel);
            }

            // Sending and creating action bar.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ColorsUtils.c(actionbarTime)));

        } catch (final Throwable throwable) {
            // Index 2 of the current stack trace is passed to the logger; any exception, including
            // one thrown by the send, is logged here and not rethrown.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
