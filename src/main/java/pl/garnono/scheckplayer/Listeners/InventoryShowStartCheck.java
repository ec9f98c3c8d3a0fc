/*
 * Restores the snapshot saved by InventoryHideStartCheck. It empties the player's inventory,
 * writes each saved stack back by its key, then deletes the snapshot, so a second call does
 * nothing. When no snapshot exists for the player's name, the inventory is left untouched.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class InventoryShowStartCheck {
    public static void restorePlayerInventoryStartCheck(Player player) {
        try {
            if (player == null) {
                return;
            }
            Map<Integer, ItemStack> inventoryMap = Variables.playersInventoriesStartCheck.get(player.getName());
            if (inventoryMap != null) {
                PlayerInventory invStack = player.getInventory();
                int size = invStack.getSize();
                // Armor and off-hand are nulled explicitly so that slots empty at save time end up
                // empty instead of keeping the items worn now.
                invStack.clear();
                invStack.setHelmet(null);
                invStack.setChestplate(null);
                invStack.setLeggings(null);
                invStack.setBoots(null);
                invStack.setItemInOffHand(null);
                for (Map.Entry<Integer, ItemStack> entry : inventoryMap.entrySet()) {
                    ItemStack stack = entry.getValue();
                    if (stack == null) continue;
                    int slot = (Integer)entry.getKey();
                    // Storage keys at or above the current size are dropped; for example, key 40
                    // on a size-36 inventory fails this test, matches no negative key and is
                    // skipped.
                    if (slot >= 0 && slot < size) {
                        invStack.setItem(slot, stack);
                        continue;
                    }
                    if (slot == -1) {
                        invStack.setHelmet(stack);
                        continue;
                    }
                    if (slot == -2) {
                        invStack.setChestplate(stack);
                        continue;
                    }
                    if (slot == -3) {
                        invStack.setLeggings(stack);
                        continue;
                    }
                    if (slot == -4) {
                        invStack.setBoots(stack);
                        continue;
                    }
                    // Any other negative key is ignored.
                    if (slot != -5) continue;
                    invStack.setItemInOffHand(stack);
                }
                // Removal happens only after a full restore, so if anything above throws, the
                // snapshot stays for another attempt.
                Variables.playersInventoriesStartCheck.remove(player.getName());
            }
        }
        catch (Throwable t) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
        }
    }
}
