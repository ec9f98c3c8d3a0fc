/*
 * Freezes a player under verification by cancelling each move event, with errors logged through
 * LoggerUtils.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerMove implements Listener {

	@EventHandler(ignoreCancelled = true)
	public void playerMoveEvent(PlayerMoveEvent e) {
		try {
			Player p = e.getPlayer();
			// A player who is not being checked returns here. For a checked player, the cancelled
			// move sends them back to the event's from location.
			if (!VerificationPlayerUtils.isChecking(p)) {
				return;
			}
			e.setCancelled(true);
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
