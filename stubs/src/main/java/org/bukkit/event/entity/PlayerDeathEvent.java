// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/**
 * This extends EntityEvent directly rather than Bukkit's EntityDeathEvent, so it has no dropped
 * experience or other EntityDeathEvent members.
 */
public class PlayerDeathEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final List<ItemStack> drops;
    private String deathMessage;
    private boolean keepInventory;

    public PlayerDeathEvent(Entity entity, List<ItemStack> drops, String deathMessage, boolean keepInventory) {
        super(entity);
        this.drops = drops;
        this.deathMessage = deathMessage;
        this.keepInventory = keepInventory;
    }

    public List<ItemStack> getDrops() { return drops; }

    public String getDeathMessage() { return deathMessage; }

    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }

    public boolean getKeepInventory() { return keepInventory; }

    public void setKeepInventory(boolean keepInventory) { this.keepInventory = keepInventory; }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
