/*
 * Keeps one boss bar per target player name in Variables.bossBarIdTargetPlayer and shows it to the
 * target. Colour and style come from Command-Arg-Start.BossBar and apply only when the bar is
 * created. On each call, progress is set from the remaining time against Check-Time, and the title
 * is rebuilt from the target template with days, hours, minutes and seconds filled or removed and
 * %initiator-player% filled. Any throwable is caught and logged.
 */
package pl.garnono.scheckplayer.SendMessages;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CreateBossBarPlayer {

    public static void createBossBarPlayer(final Player targetPlayer, final int remainingTime, final CommandSender initiator) {
        try {
            // A missing key gives 0 from getInt, which makes the progress below show a full bar.
            final int checkTime = Variables.commandArgStartFile.getInt("Command-Arg-Start.Time.Check-Time");

            // Pobierz wiadomość BossBar
            final String[] parts = new String[1];
            // Used only for the first title, in the bracketed form that Arrays.toString produces;
            // setTitle overwrites it at the end of the call.
            parts[0] = LoadMessages.BossBarMessage;

            // Pobierz ustawienia kolorów i stylu
            final String bossBarColorAfterEnd = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar.Boss-Bar-Color");
            final String bossBarStyleAfterEnd = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar.Boss-Bar-Style");

            // Pobierz BossBarColorAfterEnd i BossBarStyleAfterEnd
            final BarColor bossBarColor = BarColor.valueOf(bossBarColorAfterEnd);
            final BarStyle bossBarStyle = BarStyle.valueOf(bossBarStyleAfterEnd);

            // Stwórz lub pobierz istniejący BossBar
            final BossBar bossBar = Variables.bossBarIdTargetPlayer.computeIfAbsent(targetPlayer.getName(),
                    k -> Bukkit.createBossBar(Arrays.toString(parts), bossBarColor, bossBarStyle, new BarFlag[0]));

            // The target is always added as a viewer, whoever the initiator is.
            bossBar.addPlayer(targetPlayer);
            // Dynamiczny update BossBar
            final float progress = checkTime > 0 ? Math.min(1.0F, Math.max(0.0F, (float) remainingTime / checkTime)) : 1.0F;
            bossBar.setProgress(progress);

            // Oblicz czas do wyświetlenia
            final long days = remainingTime / 86400;
            final long hours = (remainingTime % 86400) / 3600;
            final long minutes = (remainingTime % 3600) / 60;
            final long seconds = remainingTime % 60;

            // Starts from the unmodified LoadMessages.BossBarMessage each call. Zero parts are
            // stripped together with their label and trailing whitespace.
            String BossBarMessage = LoadMessages.BossBarMessage;
            if (days == 0) {
                BossBarMessage = BossBarMessage.replaceAll("%days%\\s*%daysLabel%\\s*", ""); // Usuwa także spacje po nim
            } else {
                final String daysLabel = PluralForm.p(days, LoadMessages.BossBarLabelDay1, LoadMessages.BossBarLabelDays2, LoadMessages.BossBarLabelDays3);
                BossBarMessage = BossBarMessage
                        .replace("%days%", String.valueOf(days))
                        .replace("%daysLabel%", ColorsUtils.c(daysLabel));
            }

            if (hours == 0) {
                BossBarMessage = BossBarMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String hoursLabel = PluralForm.p(hours, LoadMessages.BossBarLabelHour1, LoadMessages.BossBarLabelHours2, LoadMessages.BossBarLabelHours3);
                BossBarMessage = BossBarMessage
                        .replace("%hours%", String.valueOf(hours))
                        .replace("%hoursLabel%", ColorsUtils.c(hoursLabel));
            }

            if (minutes == 0) {
                BossBarMessage = BossBarMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String minutesLabel = PluralForm.p(minutes, LoadMessages.BossBarLabelMinute1, LoadMessages.BossBarLabelMinutes2, LoadMessages.BossBarLabelMinutes3);
                BossBarMessage = BossBarMessage
                        .replace("%minutes%", String.valueOf(minutes))
                        .replace("%minutesLabel%", ColorsUtils.c(minutesLabel));
            }

            if (seconds == 0) {
                BossBarMessage = BossBarMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
            } else {
                final String secondsLabel = PluralForm.p(seconds, LoadMessages.BossBarLabelSecond1, LoadMessages.BossBarLabelSeconds2, LoadMessages.BossBarLabelSeconds3);
                BossBarMessage = BossBarMessage
                        .replace("%seconds%", String.valueOf(seconds))
                        .replace("%secondsLabel%", ColorsUtils.c(secondsLabel));
            }

            // getName works for any CommandSender, so a console initiator's name appears in the
            // title too.
            BossBarMessage = BossBarMessage.replace("%initiator-player%", initiator.getName());

            // Replaces the creation-time title on every call with the current countdown text.
            bossBar.setTitle(ColorsUtils.c(BossBarMessage));

        } catch (Throwable t) {
            // Logs under the class of the method that called createBossBarPlayer.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }

}
