/*
 * Detaches players from boss bars that are tracked in shared maps in Variables, keyed by player
 * name, and cancels a per-player timer task. Each public method hands one of those maps to a
 * private helper. The helper removes the name's entry first and only then detaches the player from
 * the bar, so a name with no entry does nothing and a repeated call is harmless. Any Throwable is
 * caught and passed to LoggerUtils, so a cleanup call never throws to its caller.
 */
package pl.garnono.scheckplayer.Utils;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;

public final class BossBarUtils {

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private BossBarUtils() {
    }

    public static void removeTargetBossBar(final Player targetPlayer) {
        removeTargetBossBar(Variables.bossBarIdTargetPlayer, targetPlayer);
    }

    /**
     * The initiator may be a non-player CommandSender. Its map entry is still removed, but there
     * is no Player to detach from the bar.
     */
    public static void removeInitiatorBossBar(final CommandSender initiatorPlayer) {
        removeInitiatorBossBar(Variables.bossBarIdInitiatorPlayer, initiatorPlayer);
    }

    public static void removeTimerStopTargetBossBar(final Player targetPlayer) {
        removeTargetBossBar(Variables.bossBarIdTimerStopTargetPlayer, targetPlayer);
    }

    public static void removeTimerStopInitiatorBossBar(final CommandSender initiatorPlayer) {
        removeInitiatorBossBar(Variables.bossBarIdTimerStopInitiatorPlayer, initiatorPlayer);
    }

    /**
     * Clears all four name-keyed maps. The target and the initiator may be the same player, as in
     * removeAllBossBarsInitiatorsOrTargets.
     */
    public static void removeTwoTargetOrInitiatorBossBars(final Player targetPlayer, final CommandSender initiatorPlayer) {
        removeTargetBossBar(targetPlayer);
        removeInitiatorBossBar(initiatorPlayer);
        removeTimerStopTargetBossBar(targetPlayer);
        removeTimerStopInitiatorBossBar(initiatorPlayer);
    }

    /**
     * Removing the quit bar and cancelling the timer task are separate steps, each with its own
     * null check and catch block, so a failure in the first does not stop the second.
     */
    public static void removeQuitInitiatorBossBar(final Player initiatorPlayer) {
        removeQuitInitiatorBossBarOnly(initiatorPlayer);
        removeQuitInitiatorTaskOnly(initiatorPlayer);
    }

    /**
     * Counter-command-spam BossBars (per-player ID map)
     */
    public static void removeSpamBossBars(final Player player) {
        if (player == null) return;
        try {
            // The whole list is taken out of the map in one step, so a second call finds null and
            // does nothing.
            List<BossBar> Bars = Variables.bossBarIdPlayerCommandSpam.remove(player.getName());
            if (Bars != null) {
                Bars.forEach(b -> b.removePlayer(player));
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Remove BossBar Before Initiator Quits
     */
    private static void removeQuitInitiatorBossBarOnly(final Player initiatorPlayer) {
        if (initiatorPlayer == null) return;
        try {
            final BossBar bossBar = Variables.playerBossBarsQuitInitiator.remove(initiatorPlayer.getName());
            if (bossBar != null) {
                bossBar.removePlayer(initiatorPlayer);
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Remove Timer BossBar Task Before Initiator Quits
     */
    private static void removeQuitInitiatorTaskOnly(final Player initiatorPlayer) {
        if (initiatorPlayer == null) return;
        try {
            // The task is removed from the map before it is cancelled, so later calls for the same
            // name find nothing to cancel.
            final WrappedTask task = Variables.timerTasksBossBarPlayer.remove(initiatorPlayer.getName());
            if (task != null) {
                task.cancel();
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Shared by the target variants. The map key is the player's name, so a bar stored under
     * another name is not touched.
     */
    private static void removeTargetBossBar(final Map<String, BossBar> bossBarIds, final Player targetPlayer) {
        if (targetPlayer == null) return;
        try {
            final BossBar bossBar = bossBarIds.remove(targetPlayer.getName());
            if (bossBar != null) {
                bossBar.removePlayer(targetPlayer);
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    private static void removeInitiatorBossBar(final Map<String, BossBar> bossBarIds, final CommandSender initiatorPlayer) {
        if (initiatorPlayer == null) return;
        try {
            final BossBar bossBar = bossBarIds.remove(initiatorPlayer.getName());
            if (bossBar != null) {
                // The cast is guarded because CommandSender also covers the console, which cannot
                // be removed from a boss bar.
                if (initiatorPlayer instanceof Player) {
                    bossBar.removePlayer((Player) initiatorPlayer);
                }
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Remove ALL BossBars that are used
     */
    public static int removeAllBossBarsInitiatorsOrTargets() {
        try {
            int count = 0;
            // Each online player is passed as both target and initiator, which clears every map
            // entry keyed by that name. Entries for names of players who are not online are never
            // visited and stay in the maps.
            for (final Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                removeTwoTargetOrInitiatorBossBars(onlinePlayer, onlinePlayer);
                removeQuitInitiatorBossBar(onlinePlayer);
            }
            return count;
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
        return 0;
    }
}
