/*
 * Cancels every command a player sends while VerificationPlayerUtils.isChecking reports them,
 * before the command is run. Errors go to LoggerUtils.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class PlayerCommandPreprocess implements Listener {

	/**
	 * ignoreCancelled means commands already cancelled by another listener are not checked again.
	 */
	@EventHandler(ignoreCancelled = true)
	public void playerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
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
