/*
 * Blocks a player under verification from swapping main-hand and off-hand items, logging any
 * throwable through LoggerUtils.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerSwapHandItems implements Listener {

	/**
	 * Swaps already cancelled by another listener are skipped through ignoreCancelled.
	 */
	@EventHandler(ignoreCancelled = true)
	public void playerSwapHandItemsEvent(PlayerSwapHandItemsEvent e) {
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
