/*
 * Detaches a command sender from the boss bar stored under their name and drops that entry;
 * nothing happens when none is stored.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BossBarIdInitiatorPlayerRemove {

    public static void bossBarIdInitiatorPlayerRemove(CommandSender initiator) {
        try {
            BossBar bossBar = Variables.bossBarIdInitiatorPlayer.get(initiator.getName());
            if (bossBar != null) {
                // Non-player senders cannot be removed from a bar, but their entry is still
                // dropped.
                if (initiator instanceof Player) {
                    bossBar.removePlayer((Player) initiator);
                }
                Variables.bossBarIdInitiatorPlayer.remove(initiator.getName());
            }
        } catch (Throwable e) { LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }
}
