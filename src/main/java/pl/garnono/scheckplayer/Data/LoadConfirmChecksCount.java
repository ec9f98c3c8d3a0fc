/*
 * Reads Data/ConfirmChecksCount.yml and replaces Variables.confirmChecksCount with its top-level
 * entries as integers, the reverse of what SaveConfirmChecksCount writes. Only top-level keys are
 * read, and getInt gives 0 for a value that is not a number.
 */
package pl.garnono.scheckplayer.Data;

import java.io.File;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class LoadConfirmChecksCount {
    public static void loadConfirmChecksCount() {
        try {
            File dataFolder = new File(Variables.getInstance().getDataFolder(), "Data");
            File confirmChecksCountFile = new File(dataFolder, "ConfirmChecksCount.yml");
            YamlConfiguration confirmChecksCountConfig = YamlConfiguration.loadConfiguration(confirmChecksCountFile);
            // Built locally so that clear and putAll run only after the whole file has been read.
            HashMap<String, Integer> confirmChecksCount = new HashMap<>();
            for (String key : confirmChecksCountConfig.getKeys(false)) {
                confirmChecksCount.put(key, confirmChecksCountConfig.getInt(key));
            }
            Variables.confirmChecksCount.clear();
            Variables.confirmChecksCount.putAll(confirmChecksCount);
        } catch (Throwable e) {
            // Errors are logged under the class two stack frames up, the caller of this method,
            // instead of being thrown.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
