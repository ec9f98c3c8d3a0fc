// Stand-in of WorldGuard 7's Flag (no registry serves WorldGuard): a named region flag.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
