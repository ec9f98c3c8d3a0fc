/*
 * Registers a PlaceholderAPI expansion under the identifier scheckplayer. It answers three
 * per-player count placeholders and an on-check status placeholder. Count requests read the
 * requesting player's entry from the matching Variables map, falling back to configured text.
 * on_check and on_check_<name> pick a player and return the configured yes or no text, depending
 * on whether that player's name is in Variables.checkedPlayers. Any exception is logged and the
 * raw params string is returned.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

@SuppressWarnings("deprecation")
public class Placeholders extends PlaceholderExpansion {

    /**
     * Request keys are compared ignoring case; the target prefix counts only when at least one
     * character follows it.
     */
    private static final String PLACEHOLDER_CHECKS_COUNT = "checks_count";
    private static final String PLACEHOLDER_FINISHED_CHECKS_COUNT = "finished_checks_count";
    private static final String PLACEHOLDER_CONFIRM_CHECKS_COUNT = "confirm_checks_count";
    private static final String PLACEHOLDER_ON_CHECK = "on_check";
    private static final String PLACEHOLDER_ON_CHECK_TARGET_PREFIX = "on_check_";

    /**
     * Paths into Variables.placeholdersFile; the count paths hold the text shown when the player
     * has no entry in the count map.
     */
    private static final String PATH_CHECKS_COUNT = "Settings.Placeholder-Checks-Count";
    private static final String PATH_FINISHED_CHECKS_COUNT = "Settings.Placeholder-Finished-Checks-Count";
    private static final String PATH_CONFIRM_CHECKS_COUNT = "Settings.Placeholder-Confirm-Checks-Count";
    private static final String PATH_ON_CHECK_YES = "Settings.Placeholder-On-Check-Yes";
    private static final String PATH_ON_CHECK_NO = "Settings.Placeholder-On-Check-No";

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering the expansion when PlaceholderAPI
        // itself reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getIdentifier() {
        return "scheckplayer";
    }

    @Override
    public String getAuthor() {
        // The author list is rendered with List.toString, so several authors appear as "[a, b]".
        return Variables.getInstance().getDescription().getAuthors().toString();
    }

    @Override
    public String getVersion() {
        return Variables.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        try {
            final FileConfiguration placeholdersFile = Variables.placeholdersFile;

            if (params.equalsIgnoreCase(PLACEHOLDER_CHECKS_COUNT)) {
                return getCountPlaceholder(Variables.checksCount, player.getName(), PATH_CHECKS_COUNT, placeholdersFile);
            } else if (params.equalsIgnoreCase(PLACEHOLDER_FINISHED_CHECKS_COUNT)) {
                return getCountPlaceholder(Variables.finishedChecksCount, player.getName(), PATH_FINISHED_CHECKS_COUNT, placeholdersFile);
            } else if (params.equalsIgnoreCase(PLACEHOLDER_CONFIRM_CHECKS_COUNT)) {
                return getCountPlaceholder(Variables.confirmChecksCount, player.getName(), PATH_CONFIRM_CHECKS_COUNT, placeholdersFile);
            }

            // Defaults the target to the requester, so a plain on_check reports on whoever asked.
            OfflinePlayer offlineTarget = player;

            // With a null requester only a named target is looked up; otherwise the request falls
            // through to the "no" text.
            final String targetName = getOnCheckTargetName(params);
            // A named target replaces the requester; with a known requester, any other
            // unrecognised params yields an empty string rather than the no text.
            if (offlineTarget != null && offlineTarget.getUniqueId() != null || targetName != null) {
                if (targetName != null) {
                    offlineTarget = Bukkit.getOfflinePlayer(targetName);
                } else if (!params.equalsIgnoreCase(PLACEHOLDER_ON_CHECK)) {
                    return "";
                }
            }

            if (offlineTarget == null || offlineTarget.getUniqueId() == null) {
                return placeholdersFile.getString(PATH_ON_CHECK_NO);
            }

            // Membership is tested with the name Bukkit reports for the chosen player, compared
            // exactly against the stored names.
            return Variables.checkedPlayers.contains(offlineTarget.getName())
                    ? placeholdersFile.getString(PATH_ON_CHECK_YES)
                    : placeholdersFile.getString(PATH_ON_CHECK_NO);
        } catch (Throwable e) {
            // Logs with a class name taken from the current stack trace and hands params back
            // unchanged, so the placeholder shows as typed.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return params;
        }
    }

    private static String getCountPlaceholder(
            final Map<String, Integer> countsMap,
            final String playerName,
            final String path,
            final FileConfiguration placeholdersFile
    ) {
        // Looks up by exact player name; e.g. a stored 3 gives "3", while a name absent from the
        // map gives the configured text at path.
        final Integer count = countsMap.get(playerName);

        return count == null && !countsMap.containsKey(playerName)
                ? placeholdersFile.getString(path)
                : String.valueOf(count);
    }

    /*
     * Extracts the player name from "on_check_<name>", keeping any underscores in the name
     */
    private static String getOnCheckTargetName(final String params) {
        // The prefix is nine characters and matched ignoring case; "on_check_" alone or anything
        // shorter yields null.
        if (params.length() <= PLACEHOLDER_ON_CHECK_TARGET_PREFIX.length()
                || !params.regionMatches(true, 0, PLACEHOLDER_ON_CHECK_TARGET_PREFIX, 0, PLACEHOLDER_ON_CHECK_TARGET_PREFIX.length())) {
            return null;
        }

        final int nameStart = PLACEHOLDER_ON_CHECK_TARGET_PREFIX.length();
        // Everything after the prefix is the name, e.g. "on_check_steve_extra" gives
        // "steve_extra".
        final String rawName = params.substring(nameStart);

        // Lowercased before the Bukkit.getOfflinePlayer lookup, e.g. "on_check_Steve" looks up
        // "steve".
        return rawName.toLowerCase();
    }
}
