/*
 * Cancels every interaction event of a player while VerificationPlayerUtils.isChecking reports
 * them.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerInteract implements Listener {

	/**
	 * Without ignoreCancelled, this also runs for interact events another listener has cancelled,
	 * and keeps them cancelled for a checked player.
	 */
	@EventHandler
	public void playerInteractEvent(PlayerInteractEvent e) {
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
