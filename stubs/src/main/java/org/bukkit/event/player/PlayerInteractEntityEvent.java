// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final Entity rightClicked;

    public PlayerInteractEntityEvent(Player player, Entity rightClicked) {
        super(player);
        this.rightClicked = rightClicked;
    }

    public Entity getRightClicked() { return rightClicked; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
