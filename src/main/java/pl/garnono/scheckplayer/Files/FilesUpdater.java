package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * The YAML twin of DiscordLogsJsonFormatsUpdater: adds the keys of the bundled file that the file
 * on disk lacks, keeping the values already there.
 */
public class FilesUpdater {

    /**
     * Returns true when the file was changed; a customised file is backed up before it is written.
     */
    public static boolean update(String path, File file) {
        try (InputStream stream = Variables.getInstance().getResource(path)) {
            if (stream == null || file == null || !file.isFile()) {
                return false;
            }
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
            YamlConfiguration current = YamlConfiguration.loadConfiguration(file);
            Map<String, Object> oldValues = current.getValues(true);
            boolean changed = false;
            for (Map.Entry<String, Object> entry : defaults.getValues(true).entrySet()) {
                // Sections are created with their first missing key, so only leaf values are copied.
                if (entry.getValue() instanceof ConfigurationSection || current.contains(entry.getKey())) {
                    continue;
                }
                current.set(entry.getKey(), entry.getValue());
                changed = true;
            }
            if (!changed) {
                return false;
            }
            // only back up files that differ from the bundled defaults
            String oldContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (!oldContent.trim().isEmpty() && !oldValues.equals(defaults.getValues(true))) {
                BackupFiles.createBackup(file);
            }
            current.save(file);
            return true;
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return false;
        }
    }
}
