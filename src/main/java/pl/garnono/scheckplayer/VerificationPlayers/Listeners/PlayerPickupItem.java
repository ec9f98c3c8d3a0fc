/*
 * Stops a player under verification from picking up items; a cancelled pickup leaves the item on
 * the ground.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerPickupItem implements Listener {

	/**
	 * ignoreCancelled means pickups that another listener has already cancelled are not checked
	 * again.
	 */
	@EventHandler(ignoreCancelled = true)
	public void playerPickupItemEvent(PlayerPickupItemEvent e) {
		try {
			Player p = e.getPlayer();
			if (VerificationPlayerUtils.isChecking(p)) {
				e.setCancelled(true);
			}
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
