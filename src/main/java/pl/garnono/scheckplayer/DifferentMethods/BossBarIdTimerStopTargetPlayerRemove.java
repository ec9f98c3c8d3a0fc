/*
 * Drops a player's entry from the timer-stop target map, then detaches them from the stored bar;
 * players with no entry are skipped.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarIdTimerStopTargetPlayerRemove {

    public static void bossBarIdTimerStopTargetPlayerRemove(Player target) {
        try {
            BossBar bossBar = Variables.bossBarIdTimerStopTargetPlayer.get(target.getName());
            if (bossBar != null) {
            	// Removing first keeps the map clear even if detaching fails.
            	Variables.bossBarIdTimerStopTargetPlayer.remove(target.getName());
				bossBar.removePlayer(target);
            }
        } catch (Throwable e) { LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }
}
