// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
