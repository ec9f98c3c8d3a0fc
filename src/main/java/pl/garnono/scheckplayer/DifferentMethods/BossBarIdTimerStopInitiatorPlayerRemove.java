/*
 * Drops a sender's entry from the timer-stop map and, for players, detaches them from that bar;
 * senders with no stored bar are left alone.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BossBarIdTimerStopInitiatorPlayerRemove {

    public static void bossBarIdTimerStopInitiatorPlayerRemove(CommandSender initiator) {
        try {
            BossBar bossBar = Variables.bossBarIdTimerStopInitiatorPlayer.get(initiator.getName());
            if (bossBar != null) {
                // The entry goes first, so it is gone even if detaching the player then fails.
                Variables.bossBarIdTimerStopInitiatorPlayer.remove(initiator.getName());
                if (initiator instanceof Player) {
                    bossBar.removePlayer((Player) initiator);
                }
            }
        } catch (Throwable e) { LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }
}
