/*
 * Relays a chat message from the checked player to staff and, optionally, to the console. Legacy
 * and RGB colour codes are removed from the message. Each NotifyAdminPlayerMessage template is
 * then filled with the player's name, the message and the player's placeholders, and passed
 * through ColorsUtils.c. Separate settings flags gate the staff copy and the console copy.
 */
package pl.garnono.scheckplayer.NotifyAdminConsole;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class ChatPlayerNotifyAdmin {
    public static void chatPlayerNotifyAdmin(final Player player, String playerMessage, final Player initiator) {
        final ChatColor[] colorValues = ChatColor.values();
        for (int colorsLength = colorValues.length, i = 0; i < colorsLength; ++i) {
            final ChatColor color = colorValues[i];
            // Every ChatColor code is stripped in both the "&" and "§" forms, for example "&cno
            // §kway" becomes "no way".
            playerMessage = playerMessage.replace("&" + color.getChar(), "").replace("\u00a7" + color.getChar(), "");
        }
        // The RGB_PATTERN regex text is applied with replaceAll, so every match is removed.
        final String baseMessage = playerMessage.replaceAll(String.valueOf(ColorsUtils.RGB_PATTERN), "");
        for (final Player admin : Bukkit.getOnlinePlayers()) {
            // Admins with the chatplayer permission receive the copy, except the player and the
            // initiator themselves.
            if (admin.hasPermission("scheckplayer.notifyadmin.chatplayer") && !admin.equals(player) && !admin.equals(initiator)) {
                for (final String line : LoadMessages.NotifyAdminPlayerMessage) {
                    final String messageColor = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line.replace("%target-player%", player.getName())
                            .replace("%message%", baseMessage), player));
                    // When the flag is off, the template is still built for each qualifying admin
                    // but nothing is sent.
                    if (Variables.listenersFile.getBoolean("Settings.Notify-Admin-Message-Player-Enabled")) {
                        admin.sendMessage(messageColor);
                    }
                }
            }
        }
        // The console copy is sent whenever this flag is on, whatever the staff flag is set to.
        if (Variables.listenersFile.getBoolean("Settings.Notify-Console-Message-Player-Enabled")) {
            for (final String line : LoadMessages.NotifyAdminPlayerMessage) {
                final String messageColor = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line.replace("%target-player%", player.getName())
                        .replace("%message%", baseMessage), player));
                Bukkit.getConsoleSender().sendMessage(messageColor);
            }
        }
    }
}
