/*
 * Tracks per-player session start times in a static map keyed by player name. It turns the elapsed
 * time into a readable string with plural labels from LoadMessages. startSession records the
 * start, stopSessionAndGetTime reads it, and clearSession drops it.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;

/*
 * Player session time manager
 */
public class SessionTimeManager {

    /**
     * A second startSession for the same name overwrites the earlier start time.
     */
    public static final Map<String, Long> sessions = new HashMap<>();

    /*
     * Remember the start time of the player's session
     */
    public static void startSession(Player player) {
        sessions.put(player.getName(), System.currentTimeMillis());
    }

    /*
     * Get the formatted time elapsed since the session started
     */
    public static String stopSessionAndGetTime(Player player) {
        // Only reads the entry, which stays until clearSession; a name with no recorded start
        // reports the zero-seconds text.
        Long start = sessions.get(player.getName());
        if (start == null) return formatTime(0);
        return formatTime(System.currentTimeMillis() - start);
    }

    /*
     * Remove the player's session
     */
    public static void clearSession(Player player) {
        sessions.remove(player.getName());
    }

    /*
     * Format the total time in days, hours, minutes and seconds with plural labels
     */
    private static String formatTime(long millis) {
        // Anything under one second shows as zero seconds with the third, many-form label.
        if (millis < 1000L) return "0 " + label(LoadMessages.SessionTimeLabelSeconds3);

        // Each unit is the remainder after the larger one, e.g. 90061000 ms gives 1 day, 1 hour, 1
        // minute, 1 second; zero units are omitted, so 3600000 ms reads as just 1 hour.
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(" ").append(PluralForm.p(days, label(LoadMessages.SessionTimeLabelDay1), label(LoadMessages.SessionTimeLabelDays2), label(LoadMessages.SessionTimeLabelDays3))).append(" ");
        }
        if (hours > 0) {
            sb.append(hours).append(" ").append(PluralForm.p(hours, label(LoadMessages.SessionTimeLabelHour1), label(LoadMessages.SessionTimeLabelHours2), label(LoadMessages.SessionTimeLabelHours3))).append(" ");
        }
        if (minutes > 0) {
            sb.append(minutes).append(" ").append(PluralForm.p(minutes, label(LoadMessages.SessionTimeLabelMinute1), label(LoadMessages.SessionTimeLabelMinutes2), label(LoadMessages.SessionTimeLabelMinutes3))).append(" ");
        }
        if (seconds > 0 || sb.length() == 0) {
            sb.append(seconds).append(" ").append(PluralForm.p(seconds, label(LoadMessages.SessionTimeLabelSecond1), label(LoadMessages.SessionTimeLabelSeconds2), label(LoadMessages.SessionTimeLabelSeconds3)));
        }
        // trim drops the space left after the last appended unit.
        return sb.toString().trim();
    }

    /*
     * Time unit label from the loaded messages
     */
    private static String label(String path) {
        // Returns its argument unchanged, so each LoadMessages field is used as the label text
        // itself.
        return path;
    }

}
