/*
 * Validates duration strings made of day, hour, minute and second parts and converts them into a
 * total number of seconds.
 */
package pl.garnono.scheckplayer.Utils;

public class TimeUtils {

    /**
     * Units must appear in d, h, m, s order, each at most once; the empty string also matches.
     */
    public static boolean isValidTimeFormat(String input) {
        return input.matches("(\\d+d)?(\\d+h)?(\\d+m)?(\\d+s)?");
    }

    /**
     * Example: 1h30m gives 3600 + 1800 = 5400. Input that parseInt rejects, such as an empty
     * string, is logged and yields 0.
     */
    public static int parseTime(String input) {
        try {
            int seconds = 0;
            // Split where a digit follows a unit letter, e.g. "1d2h" -> "1d", "2h"
            String[] parts = input.split("(?<=\\D)(?=\\d)");
            for (String part : parts) {
                int value = Integer.parseInt(part.replaceAll("[^\\d]", ""));
                if (part.endsWith("d")) {
                    seconds += value * 86400;
                } else if (part.endsWith("h")) {
                    seconds += value * 3600;
                } else if (part.endsWith("m")) {
                    seconds += value * 60;
                } else if (part.endsWith("s")) {
                    seconds += value;
                }
            }
            return seconds;
        } catch (final Throwable throwable){
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
        return 0;
    }
}
