/*
 * Detaches every online player from the boss bars the plugin tracks. Four helper classes handle
 * the target, initiator and timer-stop bars, and a map keyed by player name handles the
 * verification bar.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class RemoveAllBossBar {

    public static int removeAllBossBar(){
        try {
            int count = 0;
            for(Player player : Bukkit.getOnlinePlayers()) {
                BossBarIdTargetPlayerRemove.bossBarIdTargetPlayerRemove(player);

                BossBarIdInitiatorPlayerRemove.bossBarIdInitiatorPlayerRemove(player);

                BossBarIdTimerStopTargetPlayerRemove.bossBarIdTimerStopTargetPlayerRemove(player);

                BossBarIdTimerStopInitiatorPlayerRemove.bossBarIdTimerStopInitiatorPlayerRemove(player);

                // A player with no entry in the verification map gets null and is skipped.
                BossBar specialBossBar = Variables.bossBarIdPlayerVerification.get(player.getName());
                if(specialBossBar != null){
                    specialBossBar.removePlayer(player);
                }

            }
            return count;
        }catch (Throwable exception){
            // On any Throwable the error is logged and 0 is returned. Index 2 of the current stack
            // trace names the class that called this method.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
            return 0;
        }
    }

}
