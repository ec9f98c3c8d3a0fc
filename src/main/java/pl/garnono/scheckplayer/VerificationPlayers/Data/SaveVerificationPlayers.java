/*
 * Appends a newly verified player's name as one line to the data file that LoadVerificationPlayers
 * reads back. A null player or a blank name writes nothing.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Data;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SaveVerificationPlayers {

    public static void saveVerificationPlayers(Player player) {
        try {
            if (player == null) {
                return;
            }

            String playerName = player.getName();
            if (playerName == null || playerName.trim().isEmpty()) {
                return; // przykład: brak nicka
            }

            // CREATE with APPEND creates the file when it is missing and never rewrites earlier
            // lines. Verifying the same name again adds a duplicate line, which collapses only
            // when the file is loaded into a set.
            Files.write(
                    VerificationDataFile.resolve().toPath(),
                    Collections.singletonList(playerName),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND
            );
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

}
