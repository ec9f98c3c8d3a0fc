/*
 * Relays a chat message from the initiator of a check to staff and, optionally, to the console.
 * The message is stripped of legacy and RGB colour codes first. Each NotifyAdminInitiatorMessage
 * template is then filled with the initiator's name, the message and the initiator's placeholders,
 * and passed through ColorsUtils.c. Two settings flags control the staff output and the console
 * output separately.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class ChatInitiatorNotifyAdmin {
    public static void chatInitiatorNotifyAdmin(final Player initiator, String message, final Player player) {
        final ChatColor[] colorValues = ChatColor.values();
        // Both the "&" and "§" forms of every ChatColor code are removed, so "&aHi §lthere"
        // becomes "Hi there".
        for (int colorsLength = colorValues.length, i = 0; i < colorsLength; ++i) {
            final ChatColor color = colorValues[i];
            message = message.replace("&" + color.getChar(), "").replace("\u00a7" + color.getChar(), "");
        }
        // String.valueOf turns the pattern into its regex source, and every match is deleted from
        // the message.
        final String baseMessage = message.replaceAll(String.valueOf(ColorsUtils.RGB_PATTERN), "");
        for (final Player admin : Bukkit.getOnlinePlayers()) {
            // Staff need the permission, and both the initiator and the checked player are left
            // out of this relay.
            if (admin.hasPermission("scheckplayer.notifyadmin.chatinitiator") && !admin.equals(initiator) && !admin.equals(player)) {
                for (final String line : LoadMessages.NotifyAdminInitiatorMessage) {
                    final String coloredMessage = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line
                            .replace("%initiator-player%", initiator.getName())
                            .replace("%message%", baseMessage), initiator));
                    // The flag is checked inside the loop, so when it is off, the lines are still
                    // built for each admin but not sent.
                    if (Variables.listenersFile.getBoolean("Settings.Notify-Admin-Message-Initiator-Enabled")) {
                        admin.sendMessage(coloredMessage);
                    }
                }
            }
        }
        // Console output depends only on its own flag, not on the staff flag or on any admin being
        // online.
        if (Variables.listenersFile.getBoolean("Settings.Notify-Console-Message-Initiator-Enabled")) {
            for (final String line : LoadMessages.NotifyAdminInitiatorMessage) {
                final String coloredMessage = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line
                        .replace("%initiator-player%", initiator.getName())
                        .replace("%message%", baseMessage), initiator));
                Bukkit.getConsoleSender().sendMessage(coloredMessage);
            }
        }
    }
}
