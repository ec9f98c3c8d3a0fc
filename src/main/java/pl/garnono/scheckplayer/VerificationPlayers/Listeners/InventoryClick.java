/*
 * Blocks inventory clicks by a player under verification, closing the open inventory as well as
 * cancelling the click.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class InventoryClick implements Listener {

	@EventHandler(ignoreCancelled = true)
	public void InventoryClick1(InventoryClickEvent e) {
		try {
			// getWhoClicked returns a HumanEntity, so anything that is not a Player is left alone
			// before the cast.
			if (!(e.getWhoClicked() instanceof Player))
				return;
			Player p = (Player) e.getWhoClicked();
			if (VerificationPlayerUtils.isChecking(p)) {
				// Closing the inventory leaves the player no open view to keep clicking in, while
				// cancelling stops this click from moving items.
				p.closeInventory();
				e.setCancelled(true);
			}
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
