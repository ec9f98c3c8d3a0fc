/*
 * Cancels every kind of damage a player takes while VerificationPlayerUtils.isChecking reports
 * them. Damage to other entities is ignored.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class EntityDamage implements Listener {

	@EventHandler(ignoreCancelled = true)
	public void entityDamageEvent(EntityDamageEvent e) {
		try {
			// The event fires for all entities, so non-player victims are filtered out before the
			// cast.
			if (e.getEntity() instanceof Player) {
				Player p = (Player) e.getEntity();
				if (VerificationPlayerUtils.isChecking(p)) {
					e.setCancelled(true);
				}
			}
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
