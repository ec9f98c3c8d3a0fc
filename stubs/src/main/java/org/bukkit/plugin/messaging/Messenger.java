// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private final List<Object[]> incoming = new ArrayList<>();

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // Modern servers only accept namespaced channels ("namespace:name").
        if (!channel.matches("[a-z0-9._-]+:[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Channel must contain : separator (attempted to use " + channel + ")");
        }
        incoming.add(new Object[]{plugin, channel, listener});
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) { incoming.removeIf(r -> r[0] == plugin); }

    /** Delivers a message a client sent on a channel to every listener registered for it. */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Object[] r : new ArrayList<>(incoming)) {
            if (r[1].equals(channel) && ((Plugin) r[0]).isEnabled()) {
                ((PluginMessageListener) r[2]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
