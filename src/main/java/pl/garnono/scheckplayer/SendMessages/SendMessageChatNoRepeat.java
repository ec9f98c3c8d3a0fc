/*
 * Sends the one-time start-check chat lines to the target player, with placeholders filled and
 * optional click and hover actions attached. Settings under Command-Arg-Start decide three things:
 * whether lines become clickable components, whether hover text is added, and whether lines are
 * sent at once or scheduled through FoliaLib after a delay. The click and hover events are created
 * once and shared by all lines, and any throwable is caught and logged.
 */
package pl.garnono.scheckplayer.SendMessages;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Commands.RegisterCommandsMethod;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SendMessageChatNoRepeat {

    public static void sendMessageChatNoRepeat(final Player targetPlayer, final CommandSender initiator) {
        try {
            final List<String> message = LoadMessages.CheckStartTargetNoRepeat;
            final String playerName = initiator.getName();
            final String targetPlayerName = targetPlayer.getName();
            // Read once per call and passed to StartCheckChatMessageHelper.replaceBasePlaceholders
            // for every line.
            final String commandLabel = RegisterCommandsMethod.getPrimaryCommandName();

            final boolean clickEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Click-Messages-Target-Start-Check.Enabled");
            // Hover text is only possible when click messages are on. With clicks off, the hover
            // setting is ignored.
            final boolean hoverEnabled = clickEnabled
                    && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Click-Messages-Target-Start-Check.Enabled-Hover-Text");
            final boolean clearChatEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Target-Player-Enabled");
            // The setting is divided by 50, the milliseconds in one server tick. For example, 1000
            // gives 20 ticks, and any value under 50 gives 0 by integer division.
            final int delayTicks = Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Message-Appears-Target") / 50;

            final boolean hasMessage = message != null && !message.isEmpty();
            // Both events are built once here, not per line, and only when the list has at least
            // one line. Otherwise they stay null.
            final ClickEvent clickEvent = clickEnabled && hasMessage
                    ? StartCheckChatMessageHelper.createClickEvent(playerName) : null;
            final HoverEvent hoverEvent = hoverEnabled && hasMessage
                    ? StartCheckChatMessageHelper.createHoverEvent(playerName, targetPlayerName) : null;

            // Wysyłanie każdej linii wiadomości do sprawdzanego gracza
            for (final String rawMessage : message) {
                // Base placeholders are replaced first, and then the line is passed through
                // ColorsUtils.c.
                final String processedMessage = ColorsUtils.c(StartCheckChatMessageHelper.replaceBasePlaceholders(
                        rawMessage,
                        playerName,
                        targetPlayerName,
                        commandLabel));

                // With clicks on, the line is parsed from legacy text into components so that the
                // events can be attached to them. With clicks off, it is sent as a plain string.
                if (clickEnabled) {
                    final BaseComponent[] parts = TextComponent.fromLegacyText(processedMessage);
                    StartCheckChatMessageHelper.applyEvents(parts, clickEvent, hoverEvent);
                    if (clearChatEnabled) {
                        // Each line is scheduled with the same delayTicks. parts is a fresh final
                        // array for each line, so each scheduled task sends its own line's
                        // components.
                        Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.spigot().sendMessage(parts), delayTicks);
                    } else {
                        targetPlayer.spigot().sendMessage(parts);
                    }
                } else {
                    if (clearChatEnabled) { // Opóźnione wysyłanie z niestandardowym opóźnieniem
                        Variables.getFoliaLib().getImpl().runLater(() -> targetPlayer.sendMessage(processedMessage), delayTicks);
                    } else { // Natychmiastowe wysyłanie
                        targetPlayer.sendMessage(processedMessage);
                    }
                }
            }
        } catch (Throwable t) {
            // Logs under the class of the method that called sendMessageChatNoRepeat.
            final String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, t);
        }
    }

}
