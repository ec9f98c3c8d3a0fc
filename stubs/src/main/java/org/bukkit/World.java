// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// A flat world: stone below y=64, air above, changed blocks kept in memory.
public class World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public UUID getUID() { return uid; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z, y < 64 ? Material.STONE : Material.AIR));
    }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            String key = x + "," + y + "," + z;
            if (blocks.containsKey(key) ? blocks.get(key).getType() != Material.AIR : y < 64) {
                return y;
            }
        }
        return getMinHeight();
    }

    public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }

    public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }

    public Block getHighestBlockAt(Location l) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ()); }

    public int getMaxHeight() { return 320; }

    public int getMinHeight() { return -64; }

    /**
     * Spawn is fixed at 0.5, 64, 0.5 here, while Bukkit returns the world's stored spawn point,
     * which can be changed.
     */
    public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player) {
                players.add((Player) e);
            }
        }
        return players;
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public void addEntity(Entity e) { entities.add(e); }

    public void removeEntity(Entity e) { entities.remove(e); }

    /**
     * Only entity classes with a public constructor taking a UUID and a Location can be spawned
     * here; any other class throws IllegalArgumentException.
     */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getConstructor(UUID.class, Location.class).newInstance(UUID.randomUUID(), location.clone());
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(UUID.randomUUID(), location.clone(), item);
        entities.add(dropped);
        return dropped;
    }
}
