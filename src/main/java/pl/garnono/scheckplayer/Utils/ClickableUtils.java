/*
 * Turns a message into chat components in which text between two occurrences of a configured
 * symbol becomes clickable and hoverable. Settings are reread from Variables.commandArgStartFile
 * on every call. The message is colored with ColorsUtils.c and stripped of leftover tag-like
 * markup, then walked left to right. Plain stretches become legacy-text components that carry
 * their color forward, and each symbol-delimited stretch becomes components that share one click
 * event and one hover event.
 */
package pl.garnono.scheckplayer.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;

public class ClickableUtils {

    /**
     * Matches '<' followed by '/', '!', '#' or a letter, up to the next '>', with no angle bracket
     * in between. For example, "a < b" is left alone. (?s) lets a tag span line breaks.
     */
    private static final Pattern MINI_MESSAGE_TAG_PATTERN = Pattern.compile("(?s)<[/!#a-zA-Z][^<>]*>");

    /**
     * Converts a Part of the Message to Clickable Tags using the chat component API.
     *
     * @param message part of the message to convert
     * @return array of BaseComponents representing the formatted message
     */
    public static BaseComponent[] convertClickableTagsPart(final String message) {
        // Coloring and tag stripping happen before the symbol search, so every index below refers
        // to the final colored string.
        final String coloredMessage = removeUnresolvedMiniMessageTags(ColorsUtils.c(message));

        final List<BaseComponent> components = new ArrayList<>();
        int lastIndex = 0;
        // Colors carried over from the last plain text part
        String lastColors = "";
        String Symbol = Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Manual.Symbol");
        // An empty symbol would match at every index, so lastIndex would never advance. Without a
        // symbol, the whole message is returned as plain legacy text.
        if (Symbol == null || Symbol.isEmpty()) return TextComponent.fromLegacyText(coloredMessage);

        final String colorBetweenSymbols = Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Manual.Color");
        final boolean hoverEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Clickable-Messages-Tags.Manual.Hover-Enabled");
        final boolean symbolsRemove = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Clickable-Messages-Tags.Manual.Remove-Symbol-In-Text");
        // The value is uppercased with Locale.ROOT, so the case used in the config does not
        // matter. The default is COPY-TEXT.
        final String clickTypeStr = Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Manual.Click-Action", "COPY-TEXT").toUpperCase(Locale.ROOT);
        final boolean hasClickfunction = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Clickable-Messages-Tags.Manual.Click-Action-Enabled");

        final boolean clickTextEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Clickable-Messages-Tags.Manual.Display-Click-Text.Enabled");
        final String clickTextPosition = Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Manual.Display-Click-Text.Position", "NONE").toUpperCase(Locale.ROOT);
        final String clickText = removeUnresolvedMiniMessageTags(ColorsUtils.c(LoadMessages.ClickableTagsClickText));
        final List<String> hoverText = hoverEnabled ? LoadMessages.ClickableTagsHoverText : Collections.emptyList();

        // PASTE-TEXT maps to SUGGEST_COMMAND, which puts the text into the player's chat input.
        // Any unknown value falls back to copy.
        final ClickEvent.Action clickAction = switch (clickTypeStr) {
            case "COPY-TEXT" -> ClickEvent.Action.COPY_TO_CLIPBOARD;
            case "PASTE-TEXT" -> ClickEvent.Action.SUGGEST_COMMAND;
            default -> ClickEvent.Action.COPY_TO_CLIPBOARD;
        };

        // Each pass emits the plain text before an opening symbol and then one symbol-delimited
        // clickable stretch. For example, with symbol "*", "Name: *Steve* ok" gives plain "Name:
        // ", clickable "Steve", and then the plain " ok" on the next pass.
        while (lastIndex < coloredMessage.length()) {
            final int startIndex = coloredMessage.indexOf(Symbol, lastIndex);
            if (startIndex == -1) {
                Collections.addAll(components, TextComponent.fromLegacyText(lastColors + coloredMessage.substring(lastIndex)));
                break;
            }

            final int endIndex = coloredMessage.indexOf(Symbol, startIndex + Symbol.length());
            // An opening symbol with no matching close is emitted as plain text, the lone symbol
            // included.
            if (endIndex == -1) {
                Collections.addAll(components, TextComponent.fromLegacyText(lastColors + coloredMessage.substring(lastIndex)));
                break;
            }

            // Each fromLegacyText call starts with no formatting, so the colors carried over are
            // prefixed to keep the previous color going.
            final BaseComponent[] plainParts = TextComponent.fromLegacyText(lastColors + coloredMessage.substring(lastIndex, startIndex));
            Collections.addAll(components, plainParts);
            if (plainParts.length > 0) {
                // Only plain parts update lastColors, so the color of a clickable stretch does not
                // leak into the text after it.
                lastColors = ChatColor.getLastColors(plainParts[plainParts.length - 1].toLegacyText());
            }

            // The raw inner text is the value used for the click action and for %text% in hover
            // lines. It never includes the click text or the symbols.
            final String clickableText = coloredMessage.substring(startIndex + Symbol.length(), endIndex);
            String fullClickableText = clickableText;

            // Display click text
            if (clickTextEnabled) {
                // With click text "[Copy]", LEFT gives "[Copy] Steve" and RIGHT gives "Steve
                // [Copy]". Unknown positions behave like NONE.
                fullClickableText = switch (clickTextPosition) {
                    case "LEFT" -> clickText + " " + clickableText;
                    case "RIGHT" -> clickableText + " " + clickText;
                    case "NONE" -> clickableText;
                    default -> clickableText;
                };
            }

            final String textWithSymbols = symbolsRemove ? fullClickableText : Symbol + fullClickableText + Symbol;

            // A configured color overrides the stretch's color; otherwise it continues the color
            // of the plain text before it.
            final String clickableColor = colorBetweenSymbols != null && !colorBetweenSymbols.isEmpty()
                    ? removeUnresolvedMiniMessageTags(ColorsUtils.c(colorBetweenSymbols))
                    : lastColors;

            final BaseComponent[] clickableParts = TextComponent.fromLegacyText(clickableColor + textWithSymbols);
            final ClickEvent clickEvent = hasClickfunction ? new ClickEvent(clickAction, clickableText) : null;

            final HoverEvent hoverEvent = hoverEnabled ? buildHoverEvent(hoverText, clickableText) : null;

            // Every colored piece of the stretch gets the same events, so clicking any piece
            // yields the same value.
            for (final BaseComponent part : clickableParts) {
                if (clickEvent != null) part.setClickEvent(clickEvent);
                if (hoverEvent != null) part.setHoverEvent(hoverEvent);
            }

            Collections.addAll(components, clickableParts);
            // Moves past the closing symbol so the next search starts after this pair.
            lastIndex = endIndex + Symbol.length();
        }

        return components.toArray(new BaseComponent[0]);
    }

    /**
     * Replaces %text% in each line, colors it, strips tags, and joins the lines with newlines
     * (none after the last line). An empty list gives a SHOW_TEXT event with no text.
     */
    private static HoverEvent buildHoverEvent(final List<String> hoverText, final String clickableText) {
        final ComponentBuilder hoverBuilder = new ComponentBuilder();
        for (int i = 0; i < hoverText.size(); i++) {
            final String hoverLine = hoverText.get(i).replace("%text%", clickableText);
            hoverBuilder.append(TextComponent.fromLegacyText(removeUnresolvedMiniMessageTags(ColorsUtils.c(hoverLine))));
            if (i < hoverText.size() - 1) {
                hoverBuilder.append("\n");
            }
        }
        return new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverBuilder.create());
    }

    private static String removeUnresolvedMiniMessageTags(final String text) {
        // The regex is skipped when there is no '<' or no '>' after the first '<', since no tag
        // can match then.
        if (text == null || text.indexOf('<') < 0 || text.lastIndexOf('>') <= text.indexOf('<')) {
            return text;
        }
        return MINI_MESSAGE_TAG_PATTERN.matcher(text).replaceAll("");
    }
}
