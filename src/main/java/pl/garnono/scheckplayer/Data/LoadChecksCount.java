/*
 * Reads Data/ChecksCount.yml in the plugin data folder and replaces Variables.checksCount with its
 * top-level entries, each read as an integer. A missing or unreadable file loads as an empty
 * configuration, so the map ends up cleared.
 */
package pl.garnono.scheckplayer.Data;

import java.io.File;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class LoadChecksCount {
    public static void loadChecksCount() {
        try {
            File dataFolder = new File(Variables.getInstance().getDataFolder(), "Data");
            File checksCountFile = new File(dataFolder, "ChecksCount.yml");
            YamlConfiguration checksCountConfig = YamlConfiguration.loadConfiguration(checksCountFile);
            // Filled first and swapped in afterwards, so an exception midway leaves the shared map
            // as it was.
            HashMap<String, Integer> checksCount = new HashMap<>();
            for (String key : checksCountConfig.getKeys(false)) {
                checksCount.put(key, checksCountConfig.getInt(key));
            }
            Variables.checksCount.clear();
            Variables.checksCount.putAll(checksCount);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
