// Stand-in of WorldGuard 7's ProtectedRegion (no registry serves WorldGuard): id, bounds, priority and flags.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.Flag;

public abstract class ProtectedRegion {
    private final String id;
    private final BlockVector3 min;
    private final BlockVector3 max;
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();
    private int priority;

    protected ProtectedRegion(String id, BlockVector3 min, BlockVector3 max) {
        // Any id is accepted in this stub, whereas WorldGuard throws IllegalArgumentException for
        // an id that fails its valid-id check.
        this.id = id.toLowerCase();
        this.min = min;
        this.max = max;
    }

    public String getId() { return id; }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public <T extends Flag<V>, V> void setFlag(T flag, V value) {
        flags.put(flag, value);
    }

    // One line for the stand-in server's region list.
    @Override
    public String toString() {
        StringBuilder flagText = new StringBuilder();
        flags.forEach((flag, value) -> flagText.append(flagText.length() == 0 ? "" : ", ").append(flag.getName()).append('=').append(value));
        return id + " " + min + " - " + max + " priority " + priority + " flags {" + flagText + "}";
    }
}
