// Stand-in of WorldGuard 7's RegionContainer (no registry serves WorldGuard): one in-memory region manager per world name.
package com.sk89q.worldguard.protection.regions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionContainer {
    private final Map<String, RegionManager> managers = new ConcurrentHashMap<>();

    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }
}
