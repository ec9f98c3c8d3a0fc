/*
 * Builds the parts of the clickable chat message sent when a check starts. Placeholders are
 * filled, a click event runs a configured command with the initiator's name, and a hover shows
 * several configured lines. applyEvents then puts the same click and hover on every component of a
 * message.
 */
package pl.garnono.scheckplayer.SendMessages;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

final class StartCheckChatMessageHelper {

    private StartCheckChatMessageHelper() {
        // Utility class
    }

    /**
     * Replacement is literal and in this order. A null argument makes String.replace throw.
     */
    static String replaceBasePlaceholders(String message, String initiator, String target, String command) {
        return message
                .replace("%initiator-player%", initiator)
                .replace("%target-player%", target)
                .replace("%command%", command);
    }

    /**
     * RUN_COMMAND runs the configured command as the player who clicks.
     */
    static ClickEvent createClickEvent(String initiator) {
        String actionCommand = Variables.commandArgStartFile
                .getString("Command-Arg-Start.Click-Messages-Target-Start-Check.Click-Command")
                .replace("%initiator-player%", initiator);
        return new ClickEvent(ClickEvent.Action.RUN_COMMAND, actionCommand);
    }

    static HoverEvent createHoverEvent(String initiator, String target) {
        List<String> hoverLines = LoadMessages.HoverTextPlayerCheckInitiated;
        List<BaseComponent> hoverComponentList = new ArrayList<>();

        for (String line : hoverLines) {
            String hoverLine = line.replace("%initiator-player%", initiator)
                    .replace("%target-player%", target);
            // Each line is colored and parsed into components, and each is followed by a newline
            // component.
            hoverComponentList.addAll(java.util.Arrays.asList(TextComponent.fromLegacyText(ColorsUtils.c(hoverLine))));
            hoverComponentList.add(new TextComponent("\n"));
        }

        // Drops the trailing newline. For example, lines A and B give A, newline, B, newline,
        // which becomes A, newline, B.
        if (!hoverComponentList.isEmpty()) {
            hoverComponentList.remove(hoverComponentList.size() - 1);
        }

        return new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                hoverComponentList.toArray(new BaseComponent[0]));
    }

    static void applyEvents(BaseComponent[] components, ClickEvent clickEvent, HoverEvent hoverEvent) {
        for (BaseComponent component : components) {
            // A null hover is skipped, but the click event is always set, so a null click clears
            // any click already on the component.
            if (hoverEvent != null) {
                component.setHoverEvent(hoverEvent);
            }
            component.setClickEvent(clickEvent);
        }
    }
}
