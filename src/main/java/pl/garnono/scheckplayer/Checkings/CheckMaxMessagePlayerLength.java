/*
 * Same check as for initiators, but for a player's text against
 * Settings.Max-Message-Player-Length: it strips colour codes, measures what remains, and on excess
 * sends the MaxMessageLengthBlocked lines and returns true.
 */
package pl.garnono.scheckplayer.Checkings;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class CheckMaxMessagePlayerLength {
    public static boolean checkMaxMessagePlayerLength(Player player, String s) {
        try {
            for (ChatColor colorCode : ChatColor.values()) {
                s = s.replace("&" + colorCode.getChar(), "");
            }

            // Text matched by RGB_PATTERN's string form, used as a regex, is also removed before
            // measuring.
            s = s.replaceAll(String.valueOf(ColorsUtils.RGB_PATTERN), "");

            int maxLength = Variables.listenersFile.getInt("Settings.Max-Message-Player-Length");
            // Example: limit 20 and stripped length 23 give excess 3; the player sees 3 and 20 in
            // place of the placeholders.
            int excessLength = s.length() - maxLength;
            if (excessLength > 0) {
                for (String message : LoadMessages.MaxMessageLengthBlocked) {
                    player.sendMessage(ColorsUtils.c(message)
                            .replace("%excessLength%", String.valueOf(excessLength))
                            .replace("%maxLength%", String.valueOf(maxLength)));
                }
                return true;
            }

            return false;
        } catch (Throwable e) {
            // On any error, the check logs the caller's class name and returns false, letting the
            // message through.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return false;
        }
    }
}
