// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit;

public enum Particle {
    EXPLOSION_HUGE, EXPLOSION_LARGE, FLAME, HEART, CLOUD, PORTAL, SMOKE_NORMAL, TOTEM, BARRIER, ELDER_GUARDIAN
}
