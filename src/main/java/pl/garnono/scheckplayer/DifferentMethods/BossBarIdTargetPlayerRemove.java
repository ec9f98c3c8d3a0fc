/*
 * Detaches a player from the boss bar stored under their name in the target map, then drops the
 * entry.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarIdTargetPlayerRemove {

    public static void bossBarIdTargetPlayerRemove(Player target) {
        // Any throwable is caught and logged under the caller's class name.
        try {
            BossBar bossBar = Variables.bossBarIdTargetPlayer.get(target.getName());
            if (bossBar != null) {
                bossBar.removePlayer(target);
                Variables.bossBarIdTargetPlayer.remove(target.getName());
            }
        } catch (Throwable e) { LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }
}
