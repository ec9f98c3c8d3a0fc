/*
 * Takes a snapshot of a player's inventory and stores it in
 * Variables.playersInventoriesVerification under the player's name.
 * InventoryShow.restorePlayerInventory later reads and removes it. Each slot index maps to a
 * cloned stack or null, with fixed negative keys for armour and off-hand. It only copies and does
 * not change the live inventory.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class InventoryHide {

	public static void savePlayerInventory(Player player) {
		try {
			if (player == null) {
				return;
			}
			PlayerInventory inventory = player.getInventory();
			// The capacity covers every indexed slot plus the five negative keys.
			Map<Integer, ItemStack> contents = new HashMap<>(inventory.getSize() + 5);
			for (int i = 0; i < inventory.getSize(); i++) {
				ItemStack currentItem = inventory.getItem(i);
				// Cloning keeps the snapshot independent of later changes to the live stacks.
				// Empty slots are stored as null so the restore can clear them.
				contents.put(i, currentItem != null ? currentItem.clone() : null);
			}
			// Negative keys hold the armour and off-hand slots
			contents.put(-1, inventory.getHelmet() != null ? inventory.getHelmet().clone() : null);
			contents.put(-2, inventory.getChestplate() != null ? inventory.getChestplate().clone() : null);
			contents.put(-3, inventory.getLeggings() != null ? inventory.getLeggings().clone() : null);
			contents.put(-4, inventory.getBoots() != null ? inventory.getBoots().clone() : null);
			contents.put(-5, inventory.getItemInOffHand() != null ? inventory.getItemInOffHand().clone() : null);
			// A second save under the same name replaces the earlier snapshot.
			Variables.playersInventoriesVerification.put(player.getName(), contents);
		} catch (Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
}
