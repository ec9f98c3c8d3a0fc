// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;

// 36 storage slots (0-8 the hotbar), the armour and the off-hand; the main hand is the held hotbar slot.
public class PlayerInventory extends EntityEquipment {
    private final Player holder;
    private final ItemStack[] storage = new ItemStack[36];
    private int heldItemSlot;

    public PlayerInventory(Player holder) {
        this.holder = holder;
    }

    public Player getHolder() { return holder; }

    public int getSize() { return 41; }

    public ItemStack getItem(int slot) {
        if (slot < 36) {
            return storage[slot];
        }
        return slot < 40 ? armor[slot - 36] : offHand;
    }

    public void setItem(int slot, ItemStack item) {
        if (slot < 36) {
            storage[slot] = item;
        } else if (slot < 40) {
            armor[slot - 36] = item;
        } else {
            offHand = item;
        }
    }

    public ItemStack[] getStorageContents() { return storage.clone(); }

    public void setStorageContents(ItemStack[] items) {
        for (int i = 0; i < storage.length; i++) {
            storage[i] = items != null && i < items.length ? items[i] : null;
        }
    }

    public ItemStack[] getContents() {
        ItemStack[] all = new ItemStack[41];
        for (int i = 0; i < 41; i++) {
            all[i] = getItem(i);
        }
        return all;
    }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < 41; i++) {
            setItem(i, items != null && i < items.length ? items[i] : null);
        }
    }

    /**
     * Each item goes whole into the first empty storage slot, with no merging into similar stacks
     * or stack-size limit as in Bukkit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(storage).indexOf(null);
            if (free < 0) {
                left.put(i, items[i]);
            } else {
                storage[free] = items[i];
            }
        }
        return left;
    }

    public void clear() {
        Arrays.fill(storage, null);
        Arrays.fill(armor, null);
        offHand = null;
    }

    public boolean isEmpty() {
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                return false;
            }
        }
        return true;
    }

    public int getHeldItemSlot() { return heldItemSlot; }

    /**
     * Any number is stored; Bukkit rejects a slot outside 0-8 with IllegalArgumentException.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    @Override
    public ItemStack getItemInMainHand() { return orAir(storage[heldItemSlot]); }

    @Override
    public void setItemInMainHand(ItemStack item) { storage[heldItemSlot] = item; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 41; i++) {
            if (getItem(i) != null && getItem(i).getType() != Material.AIR) {
                sb.append(sb.length() == 0 ? "" : ", ").append(i).append('=').append(getItem(i));
            }
        }
        return sb.length() == 0 ? "empty" : sb.toString();
    }
}
