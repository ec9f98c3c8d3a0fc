/*
 * Rebuilds the in-memory verified-player set from the data file, which holds one name per line,
 * and creates an empty file first if none exists. Each line is trimmed and blank lines are
 * skipped. Duplicate names collapse into one entry.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Data;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class LoadVerificationPlayers {

    public static void loadVerificationPlayers() {
        try {
            File dataFile = VerificationDataFile.resolve();
            // Creating the file on a first run keeps the reader below from failing on a missing
            // path.
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }

            // Names go into a local set first, and verifiedPlayers is replaced only after the
            // whole file has been read, so a failed read leaves the previous contents unchanged.
            Set<String> loaded = new HashSet<>();
            try (BufferedReader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty()) {
                        loaded.add(trimmed);
                    }
                }
            }

            Variables.verifiedPlayers.clear();
            Variables.verifiedPlayers.addAll(loaded);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
