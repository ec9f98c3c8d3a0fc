package pl.garnono.scheckplayer.Checkings;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Placeholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/*
    Registers the plugin's placeholders when PlaceholderAPI is present
 */

public class CheckingInstalledPlaceHolderAPI {

    public static void checkingInstalledPlaceHolderAPI() {
        try {
            // PlaceholderAPI classes are only touched when the plugin is installed and enabled.
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                new Placeholders().register();
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §aPlaceHolderAPI found, placeholders registered.");
            } else {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cPlaceHolderAPI is not installed, placeholders are disabled!.");
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
