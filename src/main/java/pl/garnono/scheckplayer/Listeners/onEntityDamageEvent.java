/*
 * Cancels damage of any cause to players in Variables.checkedPlayers while
 * Settings.Entity-Damage-Enabled is set; non-player entities return before the config is read.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onEntityDamageEvent implements Listener {

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        try {
            if (!(e.getEntity() instanceof Player)) {
                return;
            }

            if (Variables.listenersFile.getBoolean("Settings.Entity-Damage-Enabled")) {
                Player player = (Player) e.getEntity();
                if (Variables.checkedPlayers.contains(player.getName())) {
                    // Unlike the other blocking listeners, this one sends no message and keeps no
                    // cooldown.
                    e.setCancelled(true);
                }
            } else {
                return;
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
