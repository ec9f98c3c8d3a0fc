/*
 * Builds a countdown text for a target player and shows it in the initiator's action bar, sending
 * it only when the initiator is a Player. The remaining seconds are split into days, hours,
 * minutes and seconds. Each part either fills its number and label placeholders in the configured
 * template or is removed. Then %target-player% is filled, and the whole string is passed through
 * ColorsUtils.c before it is sent. Any throwable is caught and logged instead of reaching the
 * caller.
 */
package pl.garnono.scheckplayer.SendMessages;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CreateActionBarInitiator {

    public static void createActionBarInitiator(final Player targetPlayer, final int remainingTime, final CommandSender initiator) {
        try {
            // Splits remainingTime, which is in seconds. For example, 90061 gives 1 day, 1 hour, 1
            // minute and 1 second, while 3725 gives 0 days, 1 hour, 2 minutes and 5 seconds, so
            // only the days placeholders are removed. A negative remainingTime gives negative
            // parts, which are non-zero and so are inserted as they are.
            final long days = remainingTime / 86400;
            final long hours = (remainingTime % 86400) / 3600;
            final long minutes = (remainingTime % 3600) / 60;
            final long seconds = remainingTime % 60;

            String ActionBarInitiatorMessage = LoadMessages.ActionBarInitiator;
            if (days == 0) {
                // When a part is zero its number, its label and the whitespace after it are
                // dropped together, so "%days% %daysLabel% %hours%..." does not leave a gap where
                // days were.
                ActionBarInitiatorMessage = ActionBarInitiatorMessage.replaceAll("%days%\\s*%daysLabel%\\s*", ""); // Usuwa także spacje po nim
            } else {
                // The count and the three configured label forms go to PluralForm.p, and its
                // result is passed through ColorsUtils.c before replacing %daysLabel%. Hours,
                // minutes and seconds repeat this with their own forms.
                final String daysLabel = PluralForm.p(days, LoadMessages.ActionBarLabelDay1Initiator, LoadMessages.ActionBarLabelDays2Initiator, LoadMessages.ActionBarLabelDays3Initiator);
                ActionBarInitiatorMessage = ActionBarInitiatorMessage
                        .replace("%days%", String.valueOf(days))
                        .replace("%daysLabel%", ColorsUtils.c(daysLabel));
            }

            if (hours == 0) {
                ActionBarInitiatorMessage = ActionBarInitiatorMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String hoursLabel = PluralForm.p(hours, LoadMessages.ActionBarLabelHour1Initiator, LoadMessages.ActionBarLabelHours2Initiator, LoadMessages.ActionBarLabelHours3Initiator);
                ActionBarInitiatorMessage = ActionBarInitiatorMessage
                        .replace("%hours%", String.valueOf(hours))
                        .replace("%hoursLabel%", ColorsUtils.c(hoursLabel));
            }

            if (minutes == 0) {
                ActionBarInitiatorMessage = ActionBarInitiatorMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String minutesLabel = PluralForm.p(minutes, LoadMessages.ActionBarLabelMinute1Initiator, LoadMessages.ActionBarLabelMinutes2Initiator, LoadMessages.ActionBarLabelMinutes3Initiator);
                ActionBarInitiatorMessage = ActionBarInitiatorMessage
                        .replace("%minutes%", String.valueOf(minutes))
                        .replace("%minutesLabel%", ColorsUtils.c(minutesLabel));
            }

            if (seconds == 0) {
                ActionBarInitiatorMessage = ActionBarInitiatorMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
            } else {
                final String secondsLabel = PluralForm.p(seconds, LoadMessages.ActionBarLabelSecond1Initiator, LoadMessages.ActionBarLabelSeconds2Initiator, LoadMessages.ActionBarLabelSeconds3Initiator);
                ActionBarInitiatorMessage = ActionBarInitiatorMessage
                        .replace("%seconds%", String.valueOf(seconds))
                        .replace("%secondsLabel%", ColorsUtils.c(secondsLabel));
            }

            // %target-player% is filled only after the time parts, so a player name that happens
            // to contain a time placeholder is not expanded.
            ActionBarInitiatorMessage = ActionBarInitiatorMessage.replace("%target-player%", targetPlayer.getName());

            // A console or other non-player initiator gets nothing, although the text has already
            // been built.
            if (initiator instanceof Player) {
                ((Player) initiator).spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent(ColorsUtils.c(ActionBarInitiatorMessage)));
            }
        } catch (Throwable t) {
            // Index 2 of the current stack is the method that called createActionBarInitiator, so
            // the error is logged under the caller's class name rather than this one.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }

}
