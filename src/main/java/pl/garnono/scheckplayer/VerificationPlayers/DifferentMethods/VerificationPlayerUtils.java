package pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;
import pl.garnono.scheckplayer.VerificationPlayers.Data.SaveVerificationPlayers;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryShow;

/**
 * Center of verification actions for players.
 * Handles cleanup, messages, teleportation, and success actions.
 *
 * This class contains methods to manage player verification processes.
 * It is responsible for player status checks, message handling, teleportation,
 * and cleanup operations.
 * 
 * Key features:
 * - Verification status management (currently checking, ignored).
 * - Message management (notifications, symbols).
 * - Teleportation handling (end point).
 * - Cleanup operations (BossBar, tasks).
 */
public final class VerificationPlayerUtils {

    // Constant paths.
    private static final String IGNORED_ENABLED = "Settings.Ignored-Players.Enabled";
    /**
     * Names in this list are matched exactly as the player's name, and only while the enabled flag
     * is true.
     */
    private static final String IGNORED_LIST = "Settings.Ignored-Players.Ignored-Players-List";
    private static final String SYMBOLS_LIST = "Settings.Symbols.Symbols-List";

    private VerificationPlayerUtils() {}

    /**
     * Checks whether player is being verified.
     *
     * @param player Player
     * @return {@code true} if player is in verification process
     */
    public static boolean isChecking(Player player) {
        // The isEmpty test is only a shortcut; a null player is never counted as being checked.
        return player != null
                && !Variables.checkingSymbolGlobal.isEmpty()
                && Variables.checkingSymbolGlobal.contains(player.getName());
    }


    /**
     * Checks whether player is ignored during verification.
     *
     * @param player Player
     * @return {@code true} if player is ignored
     */
    public static boolean isIgnored(Player player) {
        return player != null
                && Variables.verificationPlayersFile.getBoolean(IGNORED_ENABLED)
                && Variables.verificationPlayersFile.getStringList(IGNORED_LIST).contains(player.getName());
    }


    /**
     * Checks whether player can be skipped during verification.
     *
     * @param player Player
     * @return {@code true} if player should be skipped
     */
    public static boolean shouldSkip(Player player) {
        // True unless the player is under verification and not ignored. A null player is always
        // skipped.
        return !(isChecking(player) && !isIgnored(player));
    }


    /**
     * Returns verification symbols list.
     *
     * @return list of symbols
     */
    public static List<String> getSymbols() {
        return Variables.verificationPlayersFile.getStringList(SYMBOLS_LIST);
    }


    /**
     * Sends messages with colored characters.
     *
     * @param player   Player
     * @param messages list of messages
     */
    public static void sendColoredMessages(Player player, List<String> messages) {
        for (String message : messages) {
            player.sendMessage(ColorsUtils.c(message));
        }
    }


    /**
     * Sends messages with symbols.
     * Supports %symbols% and %random-symbols% as example.
     *
     * @param player   Player
     * @param messages list of messages
     * @param symbols  list of symbols
     */
    public static void sendSymbolMessages(Player player, List<String> messages, List<String> symbols) {
        // All symbols are joined with " | " once, but each message draws its own random symbol, so
        // two messages can show different ones.
        String allSymbols = String.join(" | ", symbols);

        for (String message : messages) {
            player.sendMessage(ColorsUtils.c(
                    message
                            .replace("%random-symbols%", GetRandomSymbol.getRandomSymbol(symbols))
                            .replace("%symbols%", allSymbols)));
        }
    }


    /**
     * Completes verification procedure - function that is called when player enters the correct symbol.
     *
     * Performs a complete action when you successfully enter the abbreviation:
     * - removes the player from the verification list
     * - adds to configured verifications
     * - sends messages, sounds, titles, commands
     * - clears resources (BossBar, tasks) and restores inventory
     */
    public static void completeSuccessfulVerification(Player player) {
        // Calls for a player not under verification do nothing, so a repeated success cannot run
        // the rewards twice.
        if (!isChecking(player)) {
            return;
        }

        // Removal from the checking list comes first, so isChecking is already false for the rest
        // of the steps.
        final String playerName = player.getName();

        // Removing from verification list.
        Variables.checkingSymbolGlobal.remove(playerName);

        // Is the player to be verified again after a restart?
        final boolean afterVerification = Variables.verificationPlayersFile.getBoolean("Settings.Verification.Re-Check-After-Restart");

        // With re-check after restart on, the player is kept neither in memory nor in the file, so
        // verification happens again next time.
        if (!afterVerification) {
            Variables.verifiedPlayers.add(playerName);
        }

        // Send success message.
        sendColoredMessages(player, LoadMessages.SuccessMessage);

        // Clearing cache and tasks.
        cleanupVerification(player);

        // Sound.
        RunSounds.SoundVerifiedCheck(player);

        // Title.
        RunTitles.TitleEnterSymbol(player);

        // Save verified player to config file.
        if (!afterVerification) {
            // Saving follows the same flag as the in-memory add, so the file and verifiedPlayers
            // set agree.
            SaveVerificationPlayers.saveVerificationPlayers(player);
        }

        // Commands.
        RunCommands.CommandsEnterSymbol(player);

        // Restore player's inventory.
        InventoryShow.restorePlayerInventory(player);

        // Teleport.
        teleportEndPoint(player);
    }


    /**
     * Complete cleanup after verification.
     * Cancels tasks, removes BossBar.
     */
    public static void cleanupVerification(Player player) {
        // Safe to call when no tasks or bar exist; each missing entry is skipped.
        final String playerName = player.getName();

        // Disabling the repeating verification code task - enter symbols.
        cancelTask(Variables.TaskIDSymbolCheck, playerName);
        // Repeating message and symbol display tasks.
        cancelTask(Variables.TaskIDRepeatedMessage, playerName);

        // Delete boss bar.
        BossBar bossBar = Variables.bossBarIdPlayerVerification.remove(playerName);
        // The bar is removed from the map before the player is detached, so a later boss bar
        // update builds a new bar.
        if (bossBar != null) {
            bossBar.removePlayer(player);
        }
    }


    /**
     * Teleports player to end point after successful verification.
     */
    public static void teleportEndPoint(Player player) {
        if (!Variables.verificationPlayersFile.getBoolean("Settings.End-Point.Enabled")) {
            return;
        }

        final Location endPoint = createLocation("Settings.End-Point");
        // A missing or unloaded world yields null and the teleport is skipped without a message.
        if (endPoint != null) {
            TeleportUtils.teleportPlayerEndPointLocation(player, endPoint);
        }
    }

    /**
     * Creates a Location object from config file.
     *
     * @param path config path
     * @return Location object if exists, else null
     */
    public static Location createLocation(String path) {
        String worldName = Variables.verificationPlayersFile.getString(path + ".World");
        // Blank or missing world names count as no location.
        if (worldName == null || worldName.trim().isEmpty()) {
            return null;
        }

        World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return null;
        }

        // Adding 0.5 to X and Z puts the player in the center of the block; Y, yaw and pitch are
        // used as stored.
        return new Location(
                world,
                Variables.verificationPlayersFile.getDouble(path + ".X") + 0.5,
                Variables.verificationPlayersFile.getDouble(path + ".Y"),
                Variables.verificationPlayersFile.getDouble(path + ".Z") + 0.5,
                (float) Variables.verificationPlayersFile.getDouble(path + ".Yaw"),
                (float) Variables.verificationPlayersFile.getDouble(path + ".Pitch")
        );
    }


    /**
     * Builds formatted kick message from LoadMessages.
     * Supports proper line separation.
     *
     * @return formatted kick message
     */
    public static String buildKickMessage() {
        StringBuilder kickMsg = new StringBuilder();

        for (String msg : LoadMessages.KickMessage) {
            // A newline goes between entries only, so there is no trailing break; an empty message
            // list yields an empty string.
            if (kickMsg.length() > 0) {
                kickMsg.append('\n');
            }
            kickMsg.append(ColorsUtils.c(msg));
        }

        return kickMsg.toString();
    }


    /**
     * Cancels and removes task from map.
     *
     * @param tasks      task map
     * @param playerName player name
     */
    private static void cancelTask(Map<String, WrappedTask> tasks, String playerName) {
        // The task is removed from the map before cancelling, so a second call finds nothing and
        // does nothing.
        WrappedTask task = tasks.remove(playerName);
        if (task != null) {
            task.cancel();
        }
    }
}
