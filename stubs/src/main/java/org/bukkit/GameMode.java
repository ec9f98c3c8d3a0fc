// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
