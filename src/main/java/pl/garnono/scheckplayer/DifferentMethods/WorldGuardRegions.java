package pl.garnono.scheckplayer.DifferentMethods;

import java.util.ArrayList;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * A WorldGuard region around the checked player for the length of a check. Region ids are the
 * prefix plus the lower-case player name, so regions left by a crash can be found and removed.
 */
public class WorldGuardRegions implements Listener {

    private static final String REGION_PREFIX = "scheck_";

    public static void createRegion(Player initiator, Player target) {
        try {
            // When the target is brought to the initiator, the check takes place at the
            // initiator's spot; the teleport is async, so the target's own location is still the
            // old one here.
            boolean teleportToInitiator = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor")
                    || Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance");
            placeRegion(target, teleportToInitiator ? initiator.getLocation() : target.getLocation());
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /*
     * Removes the player's region from whichever world holds it
     */
    public static void removeRegion(Player player) {
        try {
            for (World world : Bukkit.getWorlds()) {
                RegionManager regionManager = getRegionManager(world);
                if (regionManager != null) {
                    regionManager.removeRegion(regionId(player));
                }
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /*
     * Removes every region with the plugin's prefix; on enable and disable no check is running
     */
    public static void cleanOrphanedRegions() {
        try {
            int removed = 0;
            for (World world : Bukkit.getWorlds()) {
                RegionManager regionManager = getRegionManager(world);
                if (regionManager == null) continue;
                // Copied first, since removing changes the map being read.
                for (String id : new ArrayList<>(regionManager.getRegions().keySet())) {
                    if (id.startsWith(REGION_PREFIX)) {
                        regionManager.removeRegion(id);
                        removed++;
                    }
                }
            }
            if (removed > 0) {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §aRemoved §6" + removed + " §aleftover check regions.");
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    // A checked player who changes world gets the region moved to the new spot.
    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        if (!Variables.checkedPlayers.contains(player.getName()) || !Variables.worldGuardRegionsFile.getBoolean("Settings.Enabled")) {
            return;
        }
        removeRegion(player);
        try {
            placeRegion(player, player.getLocation());
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    private static void placeRegion(Player target, Location center) {
        FileConfiguration config = Variables.worldGuardRegionsFile;
        // Size is the distance in blocks from the centre to each side of the box.
        int size = config.getInt("Settings.Size");
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(regionId(target),
                BlockVector3.at(center.getBlockX() - size, center.getBlockY() - size, center.getBlockZ() - size),
                BlockVector3.at(center.getBlockX() + size, center.getBlockY() + size, center.getBlockZ() + size));
        region.setPriority(config.getInt("Settings.Priority"));

        // Each entry names a WorldGuard state flag and its value, "allow" or "deny"; other flag
        // types are not set.
        ConfigurationSection flags = config.getConfigurationSection("Settings.Flags");
        for (String name : flags.getKeys(false)) {
            Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get(name);
            if (flag instanceof StateFlag) {
                region.setFlag((StateFlag) flag, StateFlag.State.valueOf(flags.getString(name).toUpperCase()));
            }
        }

        // WorldGuard gives no manager for a world where regions are turned off.
        RegionManager regionManager = getRegionManager(center.getWorld());
        if (regionManager != null) {
            regionManager.addRegion(region);
        }
    }

    private static RegionManager getRegionManager(World world) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world));
    }

    private static String regionId(Player player) {
        return REGION_PREFIX + player.getName().toLowerCase();
    }
}
