/*
 * Moves players to target locations, using the asynchronous teleport on Folia and the synchronous
 * Bukkit teleport on other servers. Every method follows the same pattern: check the server flag
 * fixed at class load, issue the teleport, and pass any Throwable to LoggerUtils with the caller's
 * class name as the source. The methods differ mainly in name and in how the target is given: a
 * Location, another player's current location, or an offset from the player's own position. The
 * spectator variant may teleport twice. None of the methods waits for an asynchronous teleport to
 * finish.
 */
package pl.garnono.scheckplayer.Utils;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class TeleportUtils {

    /**
     * Read once when the class loads, so the Bukkit server must already exist by then. A
     * case-insensitive name match selects the asynchronous branch.
     */
    private static final boolean IS_FOLIA = Bukkit.getServer().getName().equalsIgnoreCase("Folia");

    /**
     * The returned future is already complete. It holds null after a teleport call that did not
     * throw and false after one that did, and it does not carry the outcome of the teleport
     * itself.
     */
    public static CompletableFuture<Boolean> teleportPlayerNewLocation(Player player, Location loc) {
        try {
            if (IS_FOLIA) {
                // The future from teleportAsync is not kept, so the teleport may still be pending
                // when this method returns.
                player.teleportAsync(loc);
                return CompletableFuture.completedFuture(null);
            }

            player.teleport(loc);
            return CompletableFuture.completedFuture(null);
        } catch (final Throwable throwable){
            // Index 0 is Thread.getStackTrace itself and index 1 is this method, so index 2 is the
            // caller, whose class name becomes the log source.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
        return CompletableFuture.completedFuture(false);
    }

    public static void teleportPlayerTargetLocation(Player player, Location loc) {
        try {
            if (IS_FOLIA) {
                player.teleportAsync(loc);
            } else {
                player.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Follows the same result rules as teleportPlayerNewLocation. The target is the second
     * player's location, read at the moment of the call.
     */
    public static CompletableFuture<Boolean> teleportPlayerPlayerSenderGetLocation(Player player, Player player1) {
        try {
            if (IS_FOLIA) {
                player.teleportAsync(player1.getLocation());
                return CompletableFuture.completedFuture(null);
            }

            player.teleport(player1.getLocation());
            return CompletableFuture.completedFuture(null);

        } catch (final Throwable throwable){
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
        return CompletableFuture.completedFuture(false);
    }

    public static void teleportPlayerCustomLocation(Player player, Location loc){
        try {
            if (IS_FOLIA) {
                player.teleportAsync(loc);
            } else {
                player.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportPlayerOriginalLocation(Player player, Location loc){
        try {
            if (IS_FOLIA) {
                player.teleportAsync(loc);
            } else {
                player.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * The target is p2's location at the time of the call, so later movement by p2 is not
     * followed.
     */
    public static void teleportPlayerInitiatorLocation(Player p, Player p2){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(p2.getLocation());
            } else {
                p.teleport(p2.getLocation());
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportPlayerFirstPointLocation(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportPlayerEndPointLocation(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportAllPlayersBackLocationOnDisabled(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Teleports to loc first, then teleports to the same loc again when the player's name is a key
     * in Variables.spectatorActiveInitiatorPlayerQuit.
     */
    public static void teleportPlayerOriginalLocationSpectator(Player p, Location loc) {
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }

            if (IS_FOLIA) {
                if(Variables.spectatorActiveInitiatorPlayerQuit.containsKey(p.getName())){
                    p.teleportAsync(loc);
                }
            } else if (Variables.spectatorActiveInitiatorPlayerQuit.containsKey(p.getName())) {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportPlayerSenderToTargetPlayerMoment(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
    public static void teleportPlayerSenderToTargetPlayerSmooth(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void teleportPlayerSenderToTargetPlayerOrdinary(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Moves the player five blocks down on the Y axis while keeping X, Z, yaw and pitch. subtract
     * changes the Location it is called on, so it runs on a clone.
     */
    public static void commandDownTeleport(Player p){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(p.getLocation().clone().subtract(0, 5, 0));
            } else {
                p.teleport(p.getLocation().clone().subtract(0, 5, 0));
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Like the methods above, this returns nothing, so callers cannot tell whether the teleport
     * happened or was logged as a failure.
     */
    public static void commandNearbyTeleport(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static void commandRandomTpTeleport(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Uses the same branch and logging as the other methods; any view direction change comes only
     * from the yaw and pitch stored in loc.
     */
    public static void commandRotateMouseTeleport(Player p, Location loc){
        try {
            if (IS_FOLIA) {
                p.teleportAsync(loc);
            } else {
                p.teleport(loc);
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
