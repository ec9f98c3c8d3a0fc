// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final int previousSlot;
    private final int newSlot;

    public PlayerItemHeldEvent(Player player, int previousSlot, int newSlot) {
        super(player);
        this.previousSlot = previousSlot;
        this.newSlot = newSlot;
    }

    public int getPreviousSlot() { return previousSlot; }

    public int getNewSlot() { return newSlot; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
