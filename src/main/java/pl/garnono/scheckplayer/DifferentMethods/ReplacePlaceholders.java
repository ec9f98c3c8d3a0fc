package pl.garnono.scheckplayer.DifferentMethods;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

@SuppressWarnings("deprecation")
public class ReplacePlaceholders {

    /**
     * Replaces PlaceholderAPI placeholders when PlaceholderAPI is enabled
     *
     * @param text Text to replace placeholders
     * @param op Player for PlaceholderAPI
     * @return Text with placeholders replaced, or the original text
     */
    public static String replacePlaceholders(String text, final Player op) {
        try {
            // Without PlaceholderAPI the text is returned untouched so the API classes are never
            // used.
            if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                return text;
            }

            text = PlaceholderAPI.setPlaceholders(op, text);

            return text;
        } catch (Throwable e) { LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
        // Reached only after an exception; the result is the text as it stood when the failure
        // happened.
        return text;
    }
}
