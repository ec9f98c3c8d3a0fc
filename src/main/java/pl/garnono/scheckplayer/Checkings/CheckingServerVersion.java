package pl.garnono.scheckplayer.Checkings;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/*
    Stops enabling on server versions the plugin cannot run on
 */

public class CheckingServerVersion {

    // Persistent data containers exist from 1.14 on, boss bars from 1.9 on.
    private static final int MIN_MINOR_VERSION = 14;

    /**
     * Returns true when the server version is too old; the plugin is then disabled and Main stops
     * enabling.
     */
    public static boolean checkingServerVersion() {
        try {
            // Reads the minor version from a string like "1.20.4-R0.1-SNAPSHOT".
            String bukkitVersion = Bukkit.getBukkitVersion().split("-")[0];
            String[] version = bukkitVersion.split("\\.");
            int major = Integer.parseInt(version[0]);
            int minor = Integer.parseInt(version[1]);

            if (major == 1 && minor < MIN_MINOR_VERSION) {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cServer version §6" + bukkitVersion + " §cis not supported! The plugin needs §61.14 §cor newer (persistent data, boss bars).");
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDisabling the plugin...");
                // Nothing was set up yet, so onDisable skips its cleanup.
                Variables.pluginToggle = true;
                Bukkit.getPluginManager().disablePlugin(Variables.getInstance());
                return true;
            }

            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §aServer version §6" + bukkitVersion + " §ais supported.");
            return false;
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return false;
        }
    }
}
