/*
 * Writes Variables.confirmChecksCount to Data/ConfirmChecksCount.yml, one key: value line per
 * entry, in the format LoadConfirmChecksCount reads. The Data folder is created first when absent,
 * and failures are logged rather than thrown.
 */
package pl.garnono.scheckplayer.Data;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SaveConfirmChecksCount {
    public static void saveConfirmChecksCount(String configKey) {
        try {
            File dataFolder = new File(Variables.getInstance().getDataFolder(), "Data");
            File confirmChecksCountFile = new File(dataFolder, "ConfirmChecksCount.yml");
            File parentDir = confirmChecksCountFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                // mkdirs runs before Files.write because writing into a folder that does not exist
                // would fail.
                parentDir.mkdirs();
            }
            StringBuilder content = new StringBuilder(Math.max(32, Variables.confirmChecksCount.size() * 18));
            for (Map.Entry<String, Integer> entry : Variables.confirmChecksCount.entrySet()) {
                content.append(entry.getKey()).append(": ").append(entry.getValue()).append(System.lineSeparator());
            }
            // With no open options, Files.write creates or truncates the file, so entries removed
            // from the map also disappear from disk.
            Files.write(confirmChecksCountFile.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
