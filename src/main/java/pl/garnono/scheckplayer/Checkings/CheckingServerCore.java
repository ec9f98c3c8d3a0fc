package pl.garnono.scheckplayer.Checkings;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/*
    Tells the console which server core runs the plugin
 */

public class CheckingServerCore {

    public static void checkingServerCore() {
        try {
            // The server name is the core ("Paper", "Folia", "Purpur"...; Spigot and CraftBukkit
            // both report "CraftBukkit"), the version string carries its build.
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §aServer core: §6" + Bukkit.getServer().getName() + " §8(§7" + Bukkit.getServer().getVersion() + "§8)");
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
