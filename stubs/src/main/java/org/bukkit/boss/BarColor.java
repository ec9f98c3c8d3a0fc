// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
