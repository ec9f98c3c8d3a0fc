/*
 * Prevents a player under verification from hurting living entities. The event is cancelled only
 * when the damager is such a player and the target is a LivingEntity.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class EntityDamageByEntity implements Listener {

	@EventHandler(ignoreCancelled = true)
	public void entityDamageByEntityEvent(EntityDamageByEntityEvent e) {
		try {
			// Only a direct Player damager matches. Damage through an arrow or other projectile
			// has the projectile as its damager and is not cancelled here.
			if (e.getDamager() instanceof Player) {
				Player p = (Player) e.getDamager();
				if (VerificationPlayerUtils.isChecking(p) && e.getEntity() instanceof LivingEntity) {
					e.setCancelled(true);
				}
			}
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
