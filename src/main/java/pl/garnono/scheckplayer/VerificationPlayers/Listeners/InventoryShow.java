/*
 * Puts back the snapshot saved by InventoryHide.savePlayerInventory, looked up by player name. The
 * snapshot is removed as it is read, so each save is restored at most once. A player with no
 * snapshot is left unchanged.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class InventoryShow {

	/**
	 * A shared empty stack is written into any slot whose saved value is null, so slots that were
	 * empty at save time end up cleared.
	 */
	private static final ItemStack AIR = new ItemStack(Material.AIR);

	public static void restorePlayerInventory(Player player) {
		try {
			if (player == null) {
				return;
			}
			// remove both fetches and deletes the entry. The name key must match the one used when
			// saving.
			Map<Integer, ItemStack> savedContents = Variables.playersInventoriesVerification.remove(player.getName());
			if (savedContents == null) {
				return;
			}
			PlayerInventory playerInventory = player.getInventory();
			// The loop runs over the current inventory size. A saved index beyond it is not
			// written, and a missing index becomes AIR.
			for (int i = 0; i < playerInventory.getSize(); i++) {
				ItemStack item = savedContents.get(i);
				playerInventory.setItem(i, item != null ? item : AIR);
			}
			// Armour and off-hand come from keys -1 to -5, the same keys InventoryHide wrote. They
			// are applied after the indexed slots.
			playerInventory.setHelmet(savedContents.get(-1) != null ? savedContents.get(-1) : AIR);
			playerInventory.setChestplate(savedContents.get(-2) != null ? savedContents.get(-2) : AIR);
			playerInventory.setLeggings(savedContents.get(-3) != null ? savedContents.get(-3) : AIR);
			playerInventory.setBoots(savedContents.get(-4) != null ? savedContents.get(-4) : AIR);
			playerInventory.setItemInOffHand(savedContents.get(-5) != null ? savedContents.get(-5) : AIR);
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
