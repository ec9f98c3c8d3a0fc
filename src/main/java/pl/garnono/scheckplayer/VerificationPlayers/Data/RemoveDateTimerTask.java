/*
 * When Settings.Verification.Time.Enabled is true, schedules a repeating async task that empties
 * the data file and then clears the in-memory verified set, so every player has to verify again.
 * Nothing is scheduled when the option is off.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Data;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveDateTimerTask {

    public static void removeDateTimerTask() {
        try {
            if (Variables.verificationPlayersFile.getBoolean("Settings.Verification.Time.Enabled")) {
                // The value is clamped to at least one minute so that zero or a negative value
                // cannot give a zero period. For example, 30 minutes is 30 × 60 × 20 = 36000
                // ticks, and the first wipe happens only after one full period.
                long minutes = Math.max(1, Variables.verificationPlayersFile.getInt("Settings.Verification.Time.Time"));
                long ticks = minutes * 60L * 20L;

                Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
                    try {
                        // The file is truncated rather than deleted, so later appends from
                        // SaveVerificationPlayers still have a file to write to; CREATE recreates
                        // it if it is missing.
                        Files.write(VerificationDataFile.resolve().toPath(), new byte[0], StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                        // The set is cleared in a next-tick task rather than on this async thread,
                        // and only after the file write has succeeded.
                        Variables.getFoliaLib().getImpl().runNextTick(task -> {
                            Variables.verifiedPlayers.clear();
                        });
                    } catch (Throwable e) {
                        LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
                    }
                }, ticks, ticks);
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
