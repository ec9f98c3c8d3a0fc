// Stand-in of WorldGuard 7's entry point (no registry serves WorldGuard): one platform, one flag registry.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    private final WorldGuardPlatform platform = new WorldGuardPlatform();
    private final FlagRegistry flagRegistry = new FlagRegistry();

    public static WorldGuard getInstance() { return INSTANCE; }

    public WorldGuardPlatform getPlatform() { return platform; }

    public FlagRegistry getFlagRegistry() { return flagRegistry; }
}
