// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Cancellation is a plain flag here. Bukkit maps it to the event's Result of DENY or ALLOW.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private boolean cancelled;
    private final Player whoClicked;
    private final int slot;
    private ItemStack currentItem;
    private final ItemStack cursor;

    public InventoryClickEvent(Player whoClicked, int slot, ItemStack currentItem, ItemStack cursor) {
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.currentItem = currentItem;
        this.cursor = cursor;
    }

    public Player getWhoClicked() { return whoClicked; }

    public int getSlot() { return slot; }

    public ItemStack getCurrentItem() { return currentItem; }

    public void setCurrentItem(ItemStack currentItem) { this.currentItem = currentItem; }

    public ItemStack getCursor() { return cursor; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
