/*
 * Snapshots a player's inventory before a check starts. It clones every non-empty storage slot,
 * plus armor and off-hand, into a slot-keyed map and stores it in
 * Variables.playersInventoriesStartCheck under the player's name. InventoryShowStartCheck reads
 * the same keys back to restore it.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class InventoryHideStartCheck {
    public static void savePlayerInventoryStartCheck(Player player) {
        try {
            if (player == null) {
                return;
            }
            PlayerInventory invStack = player.getInventory();
            HashMap<Integer, ItemStack> inventoryMap = new HashMap<Integer, ItemStack>();
            for (int i = 0; i < invStack.getSize(); ++i) {
                ItemStack item = invStack.getItem(i);
                if (item == null) continue;
                // Clones the stack so later changes to the live inventory leave the snapshot
                // intact.
                inventoryMap.put(i, item.clone());
            }
            // Negative keys keep armor and off-hand apart from storage indices (0 and up): -1 is
            // the helmet, through -5 for the off-hand.
            InventoryHideStartCheck.putClonedItem(inventoryMap, -1, invStack.getHelmet());
            InventoryHideStartCheck.putClonedItem(inventoryMap, -2, invStack.getChestplate());
            InventoryHideStartCheck.putClonedItem(inventoryMap, -3, invStack.getLeggings());
            InventoryHideStartCheck.putClonedItem(inventoryMap, -4, invStack.getBoots());
            InventoryHideStartCheck.putClonedItem(inventoryMap, -5, invStack.getItemInOffHand());
            // Replaces any earlier snapshot stored under the same name.
            Variables.playersInventoriesStartCheck.put(player.getName(), inventoryMap);
        }
        catch (Throwable t) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
        }
    }

    private static void putClonedItem(Map<Integer, ItemStack> inventoryMap, int slot, ItemStack item) {
        if (item != null) {
            inventoryMap.put(slot, item.clone());
        }
    }
}
