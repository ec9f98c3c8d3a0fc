/*
 * Stops a player from breaking blocks while VerificationPlayerUtils.isChecking reports them. Any
 * throwable is handed to LoggerUtils instead of reaching the event system.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class BlockBreak implements Listener {

	/**
	 * With ignoreCancelled, events that another listener has already cancelled never reach this
	 * handler.
	 */
	@EventHandler(ignoreCancelled = true)
	public void blockBreakEvent(BlockBreakEvent e) {
		try {
			Player p = e.getPlayer();
			if (VerificationPlayerUtils.isChecking(p)) {
				e.setCancelled(true);
			}
		} catch (Throwable throwable) {
			// Index 2 of the stack trace is the frame that called this handler, and its class name
			// is logged with the throwable.
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
