/*
 * Keeps a player under verification on their current hotbar slot by cancelling the change of held
 * item.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerItemHeld implements Listener {

	/**
	 * Slot changes already cancelled elsewhere never reach this handler because of
	 * ignoreCancelled.
	 */
	@EventHandler(ignoreCancelled = true)
	public void playerItemHeldEvent(PlayerItemHeldEvent e) {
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
