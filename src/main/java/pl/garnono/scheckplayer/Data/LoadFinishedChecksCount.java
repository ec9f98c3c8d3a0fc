/*
 * Reads Data/FinishedChecksCount.yml and replaces Variables.finishedChecksCount with its top-level
 * integer entries. With no file, the configuration is empty and the shared map is simply cleared.
 */
package pl.garnono.scheckplayer.Data;

import java.io.File;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class LoadFinishedChecksCount {
    public static void loadFinishedChecksCount() {
        try {
            File dataFolder = new File(Variables.getInstance().getDataFolder(), "Data");
            File finishedChecksCountFile = new File(dataFolder, "FinishedChecksCount.yml");
            YamlConfiguration finishedChecksCountConfig = YamlConfiguration.loadConfiguration(finishedChecksCountFile);
            // Collecting into a temporary map first means a failure during reading leaves the
            // previous counts in place.
            HashMap<String, Integer> finishedChecksCount = new HashMap<>();
            for (String key : finishedChecksCountConfig.getKeys(false)) {
                finishedChecksCount.put(key, finishedChecksCountConfig.getInt(key));
            }
            Variables.finishedChecksCount.clear();
            Variables.finishedChecksCount.putAll(finishedChecksCount);
        } catch (Throwable e) {
            // Any failure is caught and logged against the caller's class name, so loading never
            // throws to its caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
