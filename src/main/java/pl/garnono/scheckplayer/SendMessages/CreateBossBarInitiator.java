/*
 * Creates or reuses one boss bar per initiator name, kept in Variables.bossBarIdInitiatorPlayer,
 * and updates it from the remaining check time. Colour and style come from the
 * Command-Arg-Start.BossBar-Sender settings and only matter when the bar is first created. Every
 * later call adds the initiator as a viewer if it is a Player, sets the progress and replaces the
 * title. The title is the sender template with the time parts filled or removed and
 * %target-player% filled.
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

public class CreateBossBarInitiator {

    public static void createBossBarInitiator(final Player targetPlayer, final int remainingTime, final CommandSender initiator) {
        try {
            // This is the full length that progress is measured against. A missing key gives 0
            // from getInt, which leads to the full-bar branch below.
            final int checkTime = Variables.commandArgStartFile.getInt("Command-Arg-Start.Time.Check-Time");

            // Pobierz wiadomość BossBar
            final String[] parts = new String[1];
            // parts only supplies the title used when the bar is first created. Arrays.toString
            // wraps it in brackets, and setTitle replaces it later in the same call.
            parts[0] = LoadMessages.BossBarSenderMessage;

            // Pobierz ustawienia kolorów i stylu
            final String bossBarSenderColor = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar-Sender.Boss-Bar-Sender-Color");
            final String bossBarSenderStyle = Variables.commandArgStartFile.getString("Command-Arg-Start.BossBar-Sender.Boss-Bar-Sender-Style");

            // Pobierz BossBarSenderColor i BossBarSenderStyle
            final BarColor bossBarColorSender = BarColor.valueOf(bossBarSenderColor);
            final BarStyle bossBarStyleSender = BarStyle.valueOf(bossBarSenderStyle);

            // Stwórz lub pobierz istniejący BossBar
            final BossBar bossBar = Variables.bossBarIdInitiatorPlayer.computeIfAbsent(initiator.getName(),
                    k -> Bukkit.createBossBar(Arrays.toString(parts), bossBarColorSender, bossBarStyleSender, new BarFlag[0]));

            // A console initiator still gets a map entry and an updated bar, but no viewer is
            // added to it.
            if (initiator instanceof Player) {
                bossBar.addPlayer((Player) initiator);
            }
            // Dynamiczny update BossBar
            final float progress = checkTime > 0 ? Math.min(1.0F, Math.max(0.0F, (float) remainingTime / checkTime)) : 1.0F;
            bossBar.setProgress(progress);

            // Oblicz czas do wyświetlenia
            final long days = remainingTime / 86400;
            final long hours = (remainingTime % 86400) / 3600;
            final long minutes = (remainingTime % 3600) / 60;
            final long seconds = remainingTime % 60;

            // The title is rebuilt from the raw template on every call, so old values never
            // remain. For example, 59 seconds keeps only the seconds part, and 60 seconds keeps 1
            // minute and strips the seconds placeholders.
            String BossBarSenderMessage = LoadMessages.BossBarSenderMessage;
            if (days == 0) {
                BossBarSenderMessage = BossBarSenderMessage.replaceAll("%days%\\s*%daysLabel%\\s*", ""); // Usuwa także spacje po nim
            } else {
                final String daysLabel = PluralForm.p(days, LoadMessages.BossBarSenderLabelDay1, LoadMessages.BossBarSenderLabelDays2, LoadMessages.BossBarSenderLabelDays3);
                BossBarSenderMessage = BossBarSenderMessage
                        .replace("%days%", String.valueOf(days))
                        .replace("%daysLabel%", ColorsUtils.c(daysLabel));
            }

            if (hours == 0) {
                BossBarSenderMessage = BossBarSenderMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String hoursLabel = PluralForm.p(hours, LoadMessages.BossBarSenderLabelHour1, LoadMessages.BossBarSenderLabelHours2, LoadMessages.BossBarSenderLabelHours3);
                BossBarSenderMessage = BossBarSenderMessage
                        .replace("%hours%", String.valueOf(hours))
                        .replace("%hoursLabel%", ColorsUtils.c(hoursLabel));
            }

            if (minutes == 0) {
                BossBarSenderMessage = BossBarSenderMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String minutesLabel = PluralForm.p(minutes, LoadMessages.BossBarSenderLabelMinute1, LoadMessages.BossBarSenderLabelMinutes2, LoadMessages.BossBarSenderLabelMinutes3);
                BossBarSenderMessage = BossBarSenderMessage
                        .replace("%minutes%", String.valueOf(minutes))
                        .replace("%minutesLabel%", ColorsUtils.c(minutesLabel));
            }

            if (seconds == 0) {
                BossBarSenderMessage = BossBarSenderMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
            } else {
                final String secondsLabel = PluralForm.p(seconds, LoadMessages.BossBarSenderLabelSecond1, LoadMessages.BossBarSenderLabelSeconds2, LoadMessages.BossBarSenderLabelSeconds3);
                BossBarSenderMessage = BossBarSenderMessage
                        .replace("%seconds%", String.valueOf(seconds))
                        .replace("%secondsLabel%", ColorsUtils.c(secondsLabel));
            }

            BossBarSenderMessage = BossBarSenderMessage.replace("%target-player%", targetPlayer.getName());

            // Replaces the title on every call, so the bar text follows the countdown.
            bossBar.setTitle(ColorsUtils.c(BossBarSenderMessage));

        } catch (Throwable t) {
            // Logs under the class of the method that called createBossBarInitiator.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }
}
