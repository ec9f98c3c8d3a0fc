/*
 * Schedules a repeating asynchronous check that compares the running plugin version with a fixed
 * latest version and prints a boxed console warning when the gap is five or more. Both versions
 * are read as major.minor and folded into one number before subtracting.
 */
package pl.garnono.scheckplayer.Checkings;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.Variables;

/*
    Periodic warning when the plugin is several versions behind
 */

public class IsOutdatedByMultipleVersionsTask {

    public static void isOutdatedByMultipleVersionsTask() {
        try {
            // Delay and period are both 60 * 20 ticks, a minute at 20 ticks per second, so the
            // check repeats every minute while the server runs.
            Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
                String version = Variables.getInstance().getDescription().getVersion();
                String latestVersion = "4.6";

                String[] currentVersionParts = version.split("\\.");
                String[] latestVersionParts = latestVersion.split("\\.");

                // The description version needs at least two numeric dot-separated parts;
                // otherwise indexing or parsing throws inside the task, where the surrounding try
                // does not reach.
                int x = Integer.parseInt(currentVersionParts[0]);
                int y = Integer.parseInt(currentVersionParts[1]);

                // Versions are compared as major * 10 + minor
                int currentVersionNumber = (x * 10) + y;
                int latestVersionNumber = (Integer.parseInt(latestVersionParts[0]) * 10) + Integer.parseInt(latestVersionParts[1]);

                int gap = latestVersionNumber - currentVersionNumber;
                // Example: running 4.1 gives 41 against 46, a gap of 5, so the warning prints; 4.2
                // gives 4 and stays silent.
                if (gap >= 5) {
                    Bukkit.getConsoleSender().sendMessage("");
                    Bukkit.getConsoleSender().sendMessage("");
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " \u00a78- \u00a7c> WARNING ========================================== WARNING <");
                    Bukkit.getConsoleSender().sendMessage("");
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " \u00a78- \u00a7cYour plugin is behind by \u00a76" + gap + " \u00a7cversions! The latest version: \u00a76" + latestVersion + "\u00a7c. Your version: \u00a76" + version + "\u00a7c.");
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " \u00a78- \u00a7cPlease update the plugin!");
                    Bukkit.getConsoleSender().sendMessage("");
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " \u00a78- \u00a7c> WARNING ========================================== WARNING <");
                    Bukkit.getConsoleSender().sendMessage("");
                    Bukkit.getConsoleSender().sendMessage("");
                }
            }, 60 * 20, 60 * 20);
        } catch (Throwable throwable) {
            // Index 2 skips getStackTrace and this method, so the logger gets the caller's class
            // name.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

}
