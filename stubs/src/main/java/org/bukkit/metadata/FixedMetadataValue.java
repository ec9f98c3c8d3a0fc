// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Object value() { return value; }

    @Override
    public boolean asBoolean() { return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)); }

    @Override
    public String asString() { return String.valueOf(value); }

    @Override
    public Plugin getOwningPlugin() { return owner; }
}
