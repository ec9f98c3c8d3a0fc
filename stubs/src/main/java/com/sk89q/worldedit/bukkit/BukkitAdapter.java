// Stand-in of WorldEdit's BukkitAdapter (no registry serves WorldEdit): Bukkit world to WorldEdit world.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitAdapter {
    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}
