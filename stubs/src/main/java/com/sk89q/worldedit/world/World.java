// Stand-in of WorldEdit's World (no registry serves WorldEdit): a world known by its name.
package com.sk89q.worldedit.world;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
