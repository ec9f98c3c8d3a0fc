// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    boolean hasPlayedBefore();

    Player getPlayer();
}
