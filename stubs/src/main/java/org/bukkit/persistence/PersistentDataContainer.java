// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) { values.put(key, value); }

    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) { return type.getComplexType().isInstance(values.get(key)); }

    /**
     * A value stored under another type gives null here; Bukkit throws IllegalArgumentException
     * instead.
     */
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object v = values.get(key);
        return type.getComplexType().isInstance(v) ? type.getComplexType().cast(v) : null;
    }

    public <T, Z> Z getOrDefault(NamespacedKey key, PersistentDataType<T, Z> type, Z def) {
        Z v = get(key, type);
        return v == null ? def : v;
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer && ((PersistentDataContainer) o).values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
