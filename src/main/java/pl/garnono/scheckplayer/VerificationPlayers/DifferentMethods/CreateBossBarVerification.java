/*
 * Keeps one boss bar per player that shows how much verification time is left. On the first call
 * for a player name, it builds the bar from the configured color and style, adds the player and
 * stores it in Variables.bossBarIdPlayerVerification. Later calls reuse that stored bar. Each call
 * sets the bar's progress to timeCheck divided by the configured time-out, clamped to 0–1, or to
 * full when the time-out is not positive. It then rebuilds the title from the message template.
 * Any failure is logged instead of thrown.
 */
package pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CreateBossBarVerification {
    /**
     * A zero unit's value, label and trailing whitespace are removed in one match, so no double
     * space is left; any other text between the two placeholders prevents the match.
     */
    private static final Pattern DAYS_PATTERN = Pattern.compile("%days%\\s*%daysLabel%\\s*");
    private static final Pattern HOURS_PATTERN = Pattern.compile("%hours%\\s*%hoursLabel%\\s*");
    private static final Pattern MINUTES_PATTERN = Pattern.compile("%minutes%\\s*%minutesLabel%\\s*");
    private static final Pattern SECONDS_PATTERN = Pattern.compile("%seconds%\\s*%secondsLabel%\\s*");

    // Creating boss bar - verification.
    public static void createBossBarVerification(Player player, int timeCheck) {
        // Throwable is caught so that bad configuration or API errors never reach the caller.
        try {
            // Getting time out.
            final int timeOut = Variables.verificationPlayersFile.getInt("Settings.Time.Time-Out");

            // Boss bar.
            BossBar bossBar = Variables.bossBarIdPlayerVerification.get(player.getName());
            // A bar is created only while no map entry exists for the name; cleanupVerification
            // removes the entry and detaches the player, so a later call starts a new bar.
            if (bossBar == null) {
                final String barColorName = Variables.verificationPlayersFile.getString("Settings.Boss-Bar.Boss-Bar-Color");
                final String barStyleName = Variables.verificationPlayersFile.getString("Settings.Boss-Bar.Boss-Bar-Style");

                // valueOf throws for a name that is not an enum constant, or for a null name; the
                // catch below logs it and no bar is stored.
                final BarColor barColor = BarColor.valueOf(barColorName);
                final BarStyle barStyle = BarStyle.valueOf(barStyleName);

                // The raw template serves only as the starting title; setTitle at the end of this
                // same call replaces it with the filled-in time.
                bossBar = Bukkit.createBossBar(ColorsUtils.c(LoadMessages.BossBarMessageVerification), barColor, barStyle);
                bossBar.addPlayer(player);

                Variables.bossBarIdPlayerVerification.put(player.getName(), bossBar);
            }

            // Update progress.
            bossBar.setProgress(timeOut > 0 ? Math.min(1.0f, Math.max(0f, (float) timeCheck / timeOut)) : 1.0f);

            // Splitting the remaining seconds into days, hours, minutes and seconds.
            long daysLong = timeCheck / 86400;
            // For example, timeCheck 90061 gives 1 day, 1 hour, 1 minute and 1 second; timeCheck
            // 3600 gives 0, 1, 0, 0, so only the hour placeholders are filled.
            long hoursLong = timeCheck % 86400 / 3600;
            long minutesLong = (timeCheck % 86400) % 3600 / 60;
            long secondsLong = (timeCheck % 86400) % 3600 % 60;

            String bossBarTime = LoadMessages.BossBarMessageVerification;

            // Each zero unit is removed together with its label and the whitespace after it; a
            // matching pattern must exist for each placeholder pair.
            if (daysLong == 0) { // Removing the %days% and %daysLabel% placeholders with spaces.
                bossBarTime = DAYS_PATTERN.matcher(bossBarTime).replaceAll("");
            } else {
                final String daysLabel = ColorsUtils.c(PluralForm.p(daysLong, LoadMessages.BossBarLabelDay1Verification, LoadMessages.BossBarLabelDays2Verification, LoadMessages.BossBarLabelDays3Verification));
                bossBarTime = bossBarTime.replace("%days%", String.valueOf(daysLong)).replace("%daysLabel%", daysLabel);
            }

            if (hoursLong == 0) { // Removing the %hours% and %hoursLabel% placeholders with spaces.
                bossBarTime = HOURS_PATTERN.matcher(bossBarTime).replaceAll("");
            } else {
                final String hoursLabel = ColorsUtils.c(PluralForm.p(hoursLong, LoadMessages.BossBarLabelHour1Verification, LoadMessages.BossBarLabelHours2Verification, LoadMessages.BossBarLabelHours3Verification));
                bossBarTime = bossBarTime.replace("%hours%", String.valueOf(hoursLong)).replace("%hoursLabel%", hoursLabel);
            }

            if (minutesLong == 0) { // Removing the %minutes% and %minutesLabel% placeholders with spaces.
                bossBarTime = MINUTES_PATTERN.matcher(bossBarTime).replaceAll("");
            } else {
                final String minutesLabel = ColorsUtils.c(PluralForm.p(minutesLong, LoadMessages.BossBarLabelMinute1Verification, LoadMessages.BossBarLabelMinutes2Verification, LoadMessages.BossBarLabelMinutes3Verification));
                bossBarTime = bossBarTime.replace("%minutes%", String.valueOf(minutesLong)).replace("%minutesLabel%", minutesLabel);
            }

            if (secondsLong == 0) { // Removing the %seconds% and %secondsLabel% placeholders with spaces.
                bossBarTime = SECONDS_PATTERN.matcher(bossBarTime).replaceAll("");
            } else {
                final String secondsLabel = ColorsUtils.c(PluralForm.p(secondsLong, LoadMessages.BossBarLabelSecond1Verification, LoadMessages.BossBarLabelSeconds2Verification, LoadMessages.BossBarLabelSeconds3Verification));
                bossBarTime = bossBarTime.replace("%seconds%", String.valueOf(secondsLong)).replace("%secondsLabel%", secondsLabel);
            }

            // Updating boss bar title.
            bossBar.setTitle(ColorsUtils.c(bossBarTime));

        } catch (final Throwable throwable) {
            // Index 0 is getStackTrace and index 1 is this method, so index 2 names the class that
            // called createBossBarVerification.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
