/*
 * Builds the target player's action-bar countdown from the player-side template and label forms,
 * and sends it to the target. Days, hours, minutes and seconds come from the remaining seconds.
 * Zero parts are removed together with their label and trailing whitespace, and non-zero parts
 * fill their placeholders. %initiator-player% then gets the initiator's name, and the result is
 * passed through ColorsUtils.c and sent. Any throwable is caught and logged.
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

public class CreateActionBarPlayer {

    public static void createActionBarPlayer(final Player targetPlayer, final int remainingTime, final CommandSender initiator) {
        try {
            final long days = remainingTime / 86400;
            final long hours = (remainingTime % 86400) / 3600;
            final long minutes = (remainingTime % 3600) / 60;
            final long seconds = remainingTime % 60;

            // Each call starts again from LoadMessages.ActionBarPlayer. Java string replacement
            // returns new strings, so the shared template itself is never changed between calls.
            String ActionBarPlayerMessage = LoadMessages.ActionBarPlayer;
            if (days == 0) {
                ActionBarPlayerMessage = ActionBarPlayerMessage.replaceAll("%days%\\s*%daysLabel%\\s*", ""); // Usuwa także spacje po nim
            } else {
                final String daysLabel = PluralForm.p(days, LoadMessages.ActionBarLabelDay1Player, LoadMessages.ActionBarLabelDays2Player, LoadMessages.ActionBarLabelDays3Player);
                ActionBarPlayerMessage = ActionBarPlayerMessage
                        .replace("%days%", String.valueOf(days))
                        .replace("%daysLabel%", ColorsUtils.c(daysLabel));
            }

            if (hours == 0) {
                ActionBarPlayerMessage = ActionBarPlayerMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String hoursLabel = PluralForm.p(hours, LoadMessages.ActionBarLabelHour1Player, LoadMessages.ActionBarLabelHours2Player, LoadMessages.ActionBarLabelHours3Player);
                ActionBarPlayerMessage = ActionBarPlayerMessage
                        .replace("%hours%", String.valueOf(hours))
                        .replace("%hoursLabel%", ColorsUtils.c(hoursLabel));
            }

            if (minutes == 0) {
                ActionBarPlayerMessage = ActionBarPlayerMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", ""); // Usuwa również spacje
            } else {
                final String minutesLabel = PluralForm.p(minutes, LoadMessages.ActionBarLabelMinute1Player, LoadMessages.ActionBarLabelMinutes2Player, LoadMessages.ActionBarLabelMinutes3Player);
                ActionBarPlayerMessage = ActionBarPlayerMessage
                        .replace("%minutes%", String.valueOf(minutes))
                        .replace("%minutesLabel%", ColorsUtils.c(minutesLabel));
            }

            if (seconds == 0) {
                ActionBarPlayerMessage = ActionBarPlayerMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
            } else {
                final String secondsLabel = PluralForm.p(seconds, LoadMessages.ActionBarLabelSecond1Player, LoadMessages.ActionBarLabelSeconds2Player, LoadMessages.ActionBarLabelSeconds3Player);
                ActionBarPlayerMessage = ActionBarPlayerMessage
                        .replace("%seconds%", String.valueOf(seconds))
                        .replace("%secondsLabel%", ColorsUtils.c(secondsLabel));
            }

            // getName exists on every CommandSender, so a console initiator still produces a
            // message here.
            ActionBarPlayerMessage = ActionBarPlayerMessage.replace("%initiator-player%", initiator.getName());

            // The target always receives the text. The whole string goes through ColorsUtils.c
            // once more, after each label already went through it on its own.
            targetPlayer.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent(ColorsUtils.c(ActionBarPlayerMessage)));
        } catch (Throwable t) {
            // Logs under the class of the method that called createActionBarPlayer, which sits at
            // index 2 of the stack.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }

}
