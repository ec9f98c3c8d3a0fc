/*
 * Writes Variables.finishedChecksCount to Data/FinishedChecksCount.yml as plain key: value lines,
 * matching what LoadFinishedChecksCount parses. The Data folder is created first when missing, and
 * the file is fully rewritten on each call.
 */
package pl.garnono.scheckplayer.Data;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SaveFinishedChecksCount {
    public static void saveFinishedChecksCount(String configKey) {
        try {
            File dataFolder = new File(Variables.getInstance().getDataFolder(), "Data");
            File finishedChecksCountFile = new File(dataFolder, "FinishedChecksCount.yml");
            File parentDir = finishedChecksCountFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            // The buffer starts at 18 characters per entry with a floor of 32, so an empty map
            // still gets a 32-character buffer.
            StringBuilder content = new StringBuilder(Math.max(32, Variables.finishedChecksCount.size() * 18));
            for (Map.Entry<String, Integer> entry : Variables.finishedChecksCount.entrySet()) {
                content.append(entry.getKey()).append(": ").append(entry.getValue()).append(System.lineSeparator());
            }
            // Encoded as UTF-8, and the file is truncated before writing, so the file always
            // reflects the map exactly as it is at this call.
            Files.write(finishedChecksCountFile.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
