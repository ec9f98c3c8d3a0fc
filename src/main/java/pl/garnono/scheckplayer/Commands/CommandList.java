/*
 * Shows the stored checked-player names one page at a time and gives players a clickable row of
 * back and forward buttons. commandList copies Variables.checkedPlayers into a list and checks the
 * requested page against the page count derived from Players-Per-Page. It then prints the header
 * and a message block for each online player on that page. Last, it calls sendButtons, or prints a
 * plain-text footer when the sender is the console. sendButtons assembles a single chat component
 * from the configured button texts, hover texts and click commands.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandList {

    public static void commandList(CommandSender sender, int page) {
        try {
            if (Variables.checkedPlayers.isEmpty()) {
                for (String noPlayersMessage : LoadMessages.NoPlayers) {
                    sender.sendMessage(ColorsUtils.c(noPlayersMessage));
                }
                return;
            }

            // Copying into a list gives index access for slicing; the order is whatever order
            // checkedPlayers iterates in.
            List<String> players = new ArrayList<>(Variables.checkedPlayers);
            int allPlayers = players.size();
            // The cast to double keeps the fraction for ceil: 23 names at 10 per page gives 2.3,
            // rounded up to 3 pages.
            int totalPages = (int) Math.ceil((double) players.size()
                    / Variables.commandArgListFile.getInt("Command-Arg-List.Players-Per-Page"));
            // Page 0, negative pages and pages past the end all get the same invalid-page
            // messages.
            if (page < 1 || page > totalPages) {
                for (String invalidPage : LoadMessages.InvalidPage) {
                    sender.sendMessage(ColorsUtils.c(invalidPage));
                }
                return;
            }

            for (String listHeader : LoadMessages.ListHeader) {
                sender.sendMessage(ColorsUtils.c(listHeader
                        .replace("%page%", String.valueOf(page))
                        .replace("%total-pages%", String.valueOf(totalPages))
                        .replace("%all-players%", String.valueOf(allPlayers))));
            }

            // For page 3 of 23 names at 10 per page, startIndex is 20 and endIndex is min(30, 23)
            // = 23, so rows 21 to 23 are shown.
            int startIndex = (page - 1) * Variables.commandArgListFile.getInt("Command-Arg-List.Players-Per-Page");
            int endIndex = Math.min(startIndex + Variables.commandArgListFile.getInt("Command-Arg-List.Players-Per-Page"), players.size());
            int rowNumber = startIndex + 1;

            for (int i = startIndex; i < endIndex; i++) {
                String playerName = players.get(i);
                // getPlayerExact needs the full name; a name whose player is offline prints
                // nothing but still uses up its row number.
                Player player = Bukkit.getPlayerExact(playerName);
                if (player != null) {
                    CommandSender initiator = Variables.getInitiator(player);
                    // The initiator name is shown only when the stored initiator is a Player; any
                    // other sender, or none, becomes an empty %initiator-player%.
                    String initiatorName = (initiator instanceof Player) ? initiator.getName() : null;
                    // The lambda below needs an effectively final value, so the changing rowNumber
                    // is copied here.
                    int number = rowNumber;
                    List<String> playerMessages = LoadMessages.PlayerInfoMessage.stream()
                            .map(msg -> msg
                                    .replace("%number%", String.valueOf(number))
                                    .replace("%target-player%", player.getName())
                                    .replace("%initiator-player%", initiatorName != null ? initiatorName : ""))
                            .collect(Collectors.toList());
                    for (String msg : playerMessages) {
                        sender.sendMessage(ColorsUtils.c(msg));
                    }
                }
                // The counter rises even for skipped offline names, so %number% always matches the
                // name's position in the full list.
                rowNumber++;
            }

            // The console cannot click chat components, so it gets a plain line with the page
            // count and command instead of buttons.
            if (!(sender instanceof ConsoleCommandSender)) {
                sendButtons(sender, page, totalPages);
            } else {
                sender.sendMessage("");
                sender.sendMessage(page + "/" + totalPages + " " + "/scheck list " + page);
                sender.sendMessage("");
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * The result is one TextComponent holding, in order, the back button, the separator and the
     * forward button.
     */
    public static void sendButtons(CommandSender sender, int page, int totalPages) {
        try {
            TextComponent buttons = new TextComponent("");

            // Both branches build the same back button, so it appears on every page; on page 1
            // %page-minus-one% is filled with 0.
            if (page > 1) {
                String back = LoadMessages.ButtonBack;
                BaseComponent[] backComponents = TextComponent.fromLegacyText(ColorsUtils.c(String.join("", back)));
                String buttonBackHoverText = String.join("\n", LoadMessages.ButtonBackHoverText);
                BaseComponent[] backHoverText = TextComponent.fromLegacyText(ColorsUtils.c(buttonBackHoverText));
                // Each component from the legacy text gets the same hover and click, so every
                // coloured segment of the button acts as one clickable area.
                for (BaseComponent component : backComponents) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, backHoverText));
                    String buttonBackCommand = Variables.commandArgListFile.getString("Command-Arg-List.Button-Back-Command");
                    // The configured command is read again for each component; only
                    // %page-minus-one% is replaced.
                    String replacedCommand = buttonBackCommand.replace("%page-minus-one%", String.valueOf(page - 1));
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacedCommand));
                }
                buttons.addExtra(new TextComponent(backComponents));
            } else {
                String back = LoadMessages.ButtonBack;
                BaseComponent[] backComponents = TextComponent.fromLegacyText(ColorsUtils.c(String.join("", back)));
                String buttonBackHoverText = String.join("\n", LoadMessages.ButtonBackHoverText);
                BaseComponent[] backHoverText = TextComponent.fromLegacyText(ColorsUtils.c(buttonBackHoverText));
                for (BaseComponent component : backComponents) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, backHoverText));
                    String buttonBackCommand = Variables.commandArgListFile.getString("Command-Arg-List.Button-Back-Command");
                    String replacedCommand = buttonBackCommand.replace("%page-minus-one%", String.valueOf(page - 1));
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacedCommand));
                }
                buttons.addExtra(new TextComponent(backComponents));
            }

            // The separator has no hover or click and is always placed between the two buttons.
            String separator = LoadMessages.Separator;
            BaseComponent[] separatorComponent = TextComponent.fromLegacyText(ColorsUtils.c(separator));
            buttons.addExtra(new TextComponent(separatorComponent));

            // As with the back button, both branches are identical, so the forward button is
            // always shown; on the last page %page-plus-one% becomes totalPages + 1.
            if (page < totalPages) {
                String forward = LoadMessages.ButtonForward;
                BaseComponent[] forwardComponents = TextComponent.fromLegacyText(ColorsUtils.c(String.join("", forward)));
                String buttonForwardHoverText = String.join("\n", LoadMessages.ButtonForwardHoverText);
                BaseComponent[] forwardHoverText = TextComponent.fromLegacyText(ColorsUtils.c(buttonForwardHoverText));
                for (BaseComponent component : forwardComponents) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, forwardHoverText));
                    String buttonForwardCommand = Variables.commandArgListFile.getString("Command-Arg-List.Button-Forward-Command");
                    String replacedCommand = buttonForwardCommand.replace("%page-plus-one%", String.valueOf(page + 1));
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacedCommand));
                }
                buttons.addExtra(new TextComponent(forwardComponents));
            } else {
                String forward = LoadMessages.ButtonForward;
                BaseComponent[] forwardComponents = TextComponent.fromLegacyText(ColorsUtils.c(String.join("", forward)));
                String buttonForwardHoverText = String.join("\n", LoadMessages.ButtonForwardHoverText);
                BaseComponent[] forwardHoverText = TextComponent.fromLegacyText(ColorsUtils.c(buttonForwardHoverText));
                for (BaseComponent component : forwardComponents) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, forwardHoverText));
                    String buttonForwardCommand = Variables.commandArgListFile.getString("Command-Arg-List.Button-Forward-Command");
                    String replacedCommand = buttonForwardCommand.replace("%page-plus-one%", String.valueOf(page + 1));
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacedCommand));
                }
                buttons.addExtra(new TextComponent(forwardComponents));
            }
            // The empty lines before and after set the button row apart from the player list.
            sender.sendMessage("");
            sender.spigot().sendMessage(buttons);
            sender.sendMessage("");
        } catch (Throwable throwable) {
            // Index 2 of the stack trace names the class that called this method.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
