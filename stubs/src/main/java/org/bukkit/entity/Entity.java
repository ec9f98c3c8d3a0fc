// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

import standin.FoliaScheduler;

public class Entity {
    private final UUID uniqueId;
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean valid = true;
    private int freezeTicks;
    private boolean silent;
    private int teleports;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }

    /**
     * This gives the Java class's simple name, such as ArmorStand. Bukkit gives the entity's own
     * name.
     */
    public String getName() { return getClass().getSimpleName(); }

    public void sendMessage(String message) {
    }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public Server getServer() { return Bukkit.getServer(); }

    public boolean teleport(Location to) {
        teleports++;
        if (location.getWorld() != to.getWorld()) {
            location.getWorld().removeEntity(this);
            to.getWorld().addEntity(this);
        }
        location = to.clone();
        return true;
    }

    // Paper member.
    public CompletableFuture<Boolean> teleportAsync(Location to) { return CompletableFuture.completedFuture(teleport(to)); }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public boolean isValid() { return valid; }

    public boolean isDead() { return !valid; }

    public void remove() {
        valid = false;
        location.getWorld().removeEntity(this);
    }

    public int getFreezeTicks() { return freezeTicks; }

    public void setSilent(boolean silent) { this.silent = silent; }

    // Stand-in member: how many times the entity was teleported, so the move verb sees a listener's teleport.
    public int getTeleports() { return teleports; }

    public void setFreezeTicks(int ticks) { this.freezeTicks = ticks; }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }

    public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }

    public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }

    public void removeMetadata(String key, Plugin plugin) {
        List<MetadataValue> list = metadata.get(key);
        if (list != null) {
            list.removeIf(v -> v.getOwningPlugin() == plugin);
        }
    }

    public PersistentDataContainer getPersistentDataContainer() { return persistentData; }

    // Folia's entity scheduler; the plug-in reaches it by reflection.
    public FoliaScheduler getScheduler() { return valid ? FoliaScheduler.forEntity(this) : null; }
}
