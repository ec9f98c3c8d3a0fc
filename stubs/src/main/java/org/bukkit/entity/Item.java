// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(UUID uniqueId, Location location, ItemStack itemStack) {
        super(uniqueId, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
}
