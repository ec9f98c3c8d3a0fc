// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// A section of a configuration: nested maps addressed by dotted paths, with optional defaults.
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected ConfigurationSection defaults;

    /** The section's own name; "" for a whole file. */
    public String getName() { return ""; }

    private ConfigurationSection parentOf(String path, boolean create) {
        ConfigurationSection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.map.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (!create) {
                    return null;
                }
                next = new ConfigurationSection();
                section.map.put(parts[i], next);
            }
            section = (ConfigurationSection) next;
        }
        return section;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    public Object get(String path) { return get(path, defaults == null ? null : defaults.get(path)); }

    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        ConfigurationSection parent = parentOf(path, false);
        Object v = parent == null ? null : parent.map.get(last(path));
        return v == null ? def : v;
    }

    public Object getDefault(String path) { return defaults == null ? null : defaults.get(path); }

    public void set(String path, Object value) {
        // Removing a value under missing sections creates those sections here, left empty; Bukkit
        // leaves the tree unchanged when setting null.
        ConfigurationSection parent = parentOf(path, true);
        if (value == null) {
            parent.map.remove(last(path));
        } else {
            parent.map.put(last(path), value instanceof Map ? fromMap((Map<?, ?>) value) : value);
        }
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new ConfigurationSection();
        }
        defaults.set(path, value);
    }

    public static ConfigurationSection fromMap(Map<?, ?> source) {
        ConfigurationSection s = new ConfigurationSection();
        for (Map.Entry<?, ?> e : source.entrySet()) {
            Object v = e.getValue();
            s.map.put(String.valueOf(e.getKey()), v instanceof Map ? fromMap((Map<?, ?>) v) : v);
        }
        return s;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        }
        return out;
    }

    public boolean contains(String path) { return get(path) != null; }

    /**
     * copyDefaults is not consulted here, while in Bukkit it makes any value present in the
     * defaults count as set.
     */
    public boolean isSet(String path) { return get(path, null) != null; }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection s = new ConfigurationSection();
        set(path, s);
        return s;
    }

    /**
     * A section found only in the defaults is returned itself here; Bukkit instead creates an
     * empty section at that path in this configuration.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    /**
     * Neither the keys nor the values include defaults here; Bukkit's getKeys and getValues add
     * them when copyDefaults is on.
     */
    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (Map.Entry<String, Object> sub : ((ConfigurationSection) e.getValue()).getValues(true).entrySet()) {
                    out.put(e.getKey() + "." + sub.getKey(), sub.getValue());
                }
            }
        }
        return out;
    }

    public String getString(String path) { return getString(path, defaults == null ? null : defaults.getString(path)); }

    public String getString(String path, String def) {
        Object v = get(path, null);
        return v != null && !(v instanceof ConfigurationSection) && !(v instanceof List) ? String.valueOf(v) : def;
    }

    public boolean isString(String path) { return get(path) instanceof String; }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) {
        // Stored defaults win over def here, since get(path) falls back to them; Bukkit's
        // two-argument getters return def instead, as do getLong, getDouble, getBoolean and
        // getList.
        Object v = get(path);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public boolean isInt(String path) { return get(path) instanceof Integer; }

    public long getLong(String path) { return getLong(path, 0L); }

    public long getLong(String path, long def) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public boolean isLong(String path) { return get(path) instanceof Long || get(path) instanceof Integer; }

    public double getDouble(String path) { return getDouble(path, 0.0); }

    public double getDouble(String path, double def) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    public boolean isDouble(String path) { return get(path) instanceof Double; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

    public List<?> getList(String path) { return getList(path, null); }

    public List<?> getList(String path, List<?> def) {
        Object v = get(path);
        return v instanceof List ? (List<?>) v : def;
    }

    public boolean isList(String path) { return get(path) instanceof List; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }

    Set<String> keyOrder() { return new LinkedHashSet<>(map.keySet()); }
}
