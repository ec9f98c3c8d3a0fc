/*
 * Cancels the death event of a player while VerificationPlayerUtils.isChecking reports them, with
 * errors logged through LoggerUtils.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerDeath implements Listener {

	/**
	 * Without ignoreCancelled, this handler also sees death events that another listener has
	 * already cancelled.
	 */
	@EventHandler
	public void playerDeathEvent(PlayerDeathEvent e) {
		try {
			Player p = e.getEntity();
			if (VerificationPlayerUtils.isChecking(p)) {
				e.setCancelled(true);
			}
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
