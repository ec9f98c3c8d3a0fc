/*
 * Reads the block-below-player settings, builds cached x/z offset patterns, and tracks each
 * player's placed block locations in the shared Variables.blockBelowPlayer map. Settings are
 * parsed again only when the config object changes identity. Removal detaches a player's map from
 * the shared map first, then sets each location to air and clears the detached map. The Bukkit
 * path does this directly, while the Folia path schedules it per region.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

final class BlockBelowPlayerHelper {

    private static final String BASE_PATH = "Set-Block-Below-Player.";
    /**
     * Keyed by pattern name and radius, for example "CIRCLE:2". Each list is shared by every
     * caller, so callers must not modify it.
     */
    private static final Map<String, List<int[]>> OFFSETS_CACHE = new ConcurrentHashMap<>();

    /**
     * Compared by identity, so assigning a new FileConfiguration triggers a fresh parse, while
     * edits made to the same object do not.
     */
    private static FileConfiguration cachedConfig;
    private static Settings cachedSettings;

    private BlockBelowPlayerHelper() {
        // Utility class
    }

    /**
     * With no config loaded, disabled settings are returned and nothing is cached.
     */
    static Settings getSettings() {
        FileConfiguration config = Variables.setBlockBelowPlayerFile;
        if (config == null) {
            return Settings.disabled();
        }

        // The lock keeps the cached config and settings updated as a pair, so no thread sees one
        // without the other.
        synchronized (BlockBelowPlayerHelper.class) {
            if (cachedSettings == null || cachedConfig != config) {
                cachedConfig = config;
                cachedSettings = loadSettings(config);
            }
            return cachedSettings;
        }
    }

    static PlacementPattern resolvePlacementPattern(Settings settings) {
        // RANDOM is resolved on every call to SQUARE or CIRCLE with equal chance, so each
        // placement may differ.
        if (settings.pattern == PlacementPattern.RANDOM) {
            return ThreadLocalRandom.current().nextBoolean()
                    ? PlacementPattern.SQUARE
                    : PlacementPattern.CIRCLE;
        }
        return settings.pattern;
    }

    static List<int[]> getOffsets(PlacementPattern pattern, int radius) {
        // A negative radius gives an empty list, which is not cached. A radius of 0 gives only the
        // centre offset.
        if (radius < 0) {
            return Collections.emptyList();
        }
        String key = pattern.name() + ":" + radius;
        return OFFSETS_CACHE.computeIfAbsent(key, ignored -> buildOffsets(pattern, radius));
    }

    static Map<Location, Material> getOrCreatePlayerBlocks(String playerName) {
        // LinkedHashMap keeps the order in which blocks were recorded.
        return Variables.blockBelowPlayer.computeIfAbsent(playerName, ignored -> new LinkedHashMap<>());
    }

    static Map<Location, Material> detachPlayerBlocks(String playerName) {
        // Returns null when nothing is tracked for the player.
        return Variables.blockBelowPlayer.remove(playerName);
    }

    /**
     * Removes each entry from the shared map and collects it, so entries added meanwhile are not
     * lost.
     */
    static Map<String, Map<Location, Material>> detachAllPlayerBlocks() {
        if (Variables.blockBelowPlayer.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Map<Location, Material>> snapshot = new HashMap<>();
        // Iterates over a copy of the keys because entries are removed inside the loop. A null
        // result means another caller detached that player first.
        for (String playerName : new ArrayList<>(Variables.blockBelowPlayer.keySet())) {
            Map<Location, Material> blocks = detachPlayerBlocks(playerName);
            if (blocks != null) {
                snapshot.put(playerName, blocks);
            }
        }
        return snapshot;
    }

    static void clearBlocksBukkit(Map<Location, Material> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }

        // Every tracked location becomes air. The stored materials are not read here.
        for (Location location : new ArrayList<>(blocks.keySet())) {
            setBlockType(location.getBlock(), Material.AIR);
        }
        blocks.clear();
    }

    static void clearBlocksFolia(Map<Location, Material> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }

        for (Location blockLocation : new ArrayList<>(blocks.keySet())) {
            // Each scheduled task gets its own clone and runs on the region that owns the
            // location. The map is cleared right away, before those tasks run.
            Location locationCopy = blockLocation.clone();
            Bukkit.getServer().getRegionScheduler().execute(
                    Variables.getInstance(),
                    locationCopy,
                    () -> setBlockType(locationCopy.getBlock(), Material.AIR)
            );
        }
        blocks.clear();
    }

    static void setBlockType(Block block, Material material) {
        try {
            // Uses the reflective SET_TYPE_METHOD when present. Any exception from it falls back
            // to block.setType.
            if (Variables.SET_TYPE_METHOD != null) {
                Variables.SET_TYPE_METHOD.invoke(block, material);
            } else {
                block.setType(material);
            }
        } catch (Exception e) {
            block.setType(material);
        }
    }

    private static Settings loadSettings(FileConfiguration config) {
        int radius = config.getInt(BASE_PATH + "Radius");
        // A radius above 10 becomes 1, not 10, and a negative radius becomes 0. For example, 15
        // gives 1, -3 gives 0, and 4 stays 4.
        if (radius > 10) {
            radius = 1;
        } else if (radius < 0) {
            radius = 0;
        }

        int yOffsetDown = config.getInt(BASE_PATH + "Y-Offset-Down");
        int yOffsetUp = config.getInt(BASE_PATH + "Y-Offset-Up");

        String rawPattern = config.getString(BASE_PATH + "Pattern", "CIRCLE");
        PlacementPattern pattern = PlacementPattern.fromString(rawPattern);

        String blockConfig = config.getString(BASE_PATH + "Set-Block", "GLASS");
        // Trimmed and case-insensitive, so " stone " gives STONE. A blank or unknown name is
        // logged and replaced by GLASS.
        Material material = parseMaterial(blockConfig);
        if (material == null) {
            logInvalidMaterial();
            material = Material.GLASS;
        }

        // A missing key reads as false.
        boolean enabled = config.getBoolean(BASE_PATH + "Enabled");

        return new Settings(enabled, material, radius, yOffsetDown, yOffsetUp, pattern);
    }

    private static Material parseMaterial(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        try {
            return Material.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static void logInvalidMaterial() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cError: Invalid block value in the file §6SetBlockBelowPlayer.yml.");
        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cCheck that the value in the §6'Set-Block' §cline matches one of the valid values in the Material enumeration.");
        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cExamples of valid values: §6GLASS, STONE, DIRT, §cetc.");
        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cPlease review the §6SetBlockBelowPlayer.yml §cfile and ensure the value is correctly spelled and matches valid materials.");
        Bukkit.getConsoleSender().sendMessage("");
    }

    private static List<int[]> buildOffsets(PlacementPattern pattern, int radius) {
        List<int[]> offsets = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // SQUARE keeps all (2r+1)² cells, while the others keep cells with x²+z² ≤ r². For
                // example, r=1 gives 9 cells for a square and 5 for a circle (the centre and four
                // sides), and r=2 gives 25 and 13.
                if (pattern == PlacementPattern.SQUARE || x * x + z * z <= radius * radius) {
                    offsets.add(new int[]{x, z});
                }
            }
        }
        return offsets;
    }

    enum PlacementPattern {
        CIRCLE,
        SQUARE,
        RANDOM;

        /**
         * Trimmed and case-insensitive. A null or unknown value gives CIRCLE.
         */
        static PlacementPattern fromString(String value) {
            if (value == null) {
                return CIRCLE;
            }
            try {
                return PlacementPattern.valueOf(value.trim().toUpperCase());
            } catch (IllegalArgumentException ex) {
                return CIRCLE;
            }
        }
    }

    static final class Settings {
        final boolean enabled;
        final Material material;
        final int radius;
        final int yOffsetDown;
        final int yOffsetUp;
        final PlacementPattern pattern;

        Settings(boolean enabled, Material material, int radius, int yOffsetDown, int yOffsetUp, PlacementPattern pattern) {
            this.enabled = enabled;
            this.material = material;
            this.radius = radius;
            this.yOffsetDown = yOffsetDown;
            this.yOffsetUp = yOffsetUp;
            this.pattern = pattern;
        }

        /**
         * Fallback used when no config is loaded. It is never cached, so the next getSettings call
         * checks the config again.
         */
        static Settings disabled() {
            return new Settings(false, Material.GLASS, 0, -1, 1, PlacementPattern.CIRCLE);
        }
    }
}
