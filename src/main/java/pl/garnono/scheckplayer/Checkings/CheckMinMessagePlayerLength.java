/*
 * Rejects a player's text that is shorter than Settings.Min-Message-Player-Length once "&" and RGB
 * colour codes are removed, sending each MinMessageLengthBlocked line and returning true in that
 * case.
 */
package pl.garnono.scheckplayer.Checkings;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;

public class CheckMinMessagePlayerLength {
    public static boolean checkMinMessagePlayerLength(Player player, String s) {
        try {
            for (ChatColor colorCode : ChatColor.values()) {
                s = s.replace("&" + colorCode.getChar(), "");
            }

            s = s.replaceAll(String.valueOf(ColorsUtils.RGB_PATTERN), "");

            int minLength = Variables.listenersFile.getInt("Settings.Min-Message-Player-Length");
            // Example: minimum 4 and stripped "hi" give deficit 2; only %deficitLength% is filled
            // in these messages.
            int deficitLength = minLength - s.length();
            if (deficitLength > 0) {
                for (String message : LoadMessages.MinMessageLengthBlocked) {
                    player.sendMessage(ColorsUtils.c(message)
                            .replace("%deficitLength%", String.valueOf(deficitLength)));
                }
                return true;
            }

            return false;
        } catch (Throwable e) {
            // Any error is logged with the calling class name, and the method returns false, so
            // the text is allowed.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return false;
        }
    }
}
