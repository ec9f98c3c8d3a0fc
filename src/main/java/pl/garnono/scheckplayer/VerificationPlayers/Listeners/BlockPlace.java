/*
 * Cancels block placement for a player while VerificationPlayerUtils.isChecking reports them.
 * Failures go to LoggerUtils rather than being thrown.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class BlockPlace implements Listener {
	
	/**
	 * ignoreCancelled skips placements that another listener has already blocked.
	 */
	@EventHandler(ignoreCancelled = true)
	public void blockPlaceEvent(BlockPlaceEvent e) {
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
