/*
 * Zeroes the experience gained by players in Variables.checkedPlayers while
 * Settings.Player-Exp-Change-Enabled is set.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerExpChangeEvent implements Listener {

    @EventHandler
    public void PlayerExpChangeEvent(PlayerExpChangeEvent e) {
        try {
            Player player = e.getPlayer();
            if (Variables.listenersFile.getBoolean("Settings.Player-Exp-Change-Enabled")) {
                if (Variables.checkedPlayers.contains(player.getName())) {
                    // This event carries an amount rather than a cancel flag, so setting it to 0
                    // leaves the player's experience where it was.
                    e.setAmount(0);
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
