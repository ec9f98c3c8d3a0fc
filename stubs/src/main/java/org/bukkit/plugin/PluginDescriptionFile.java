// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final List<String> defaultTruePermissions = new ArrayList<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream pluginYml) {
        Map<String, Object> map = new Yaml().load(pluginYml);
        // A missing name, version or main becomes the string "null" here, where Bukkit rejects the
        // file with InvalidDescriptionException.
        this.name = String.valueOf(map.get("name"));
        this.version = String.valueOf(map.get("version"));
        this.main = String.valueOf(map.get("main"));
        if (map.get("author") != null) {
            authors.add(String.valueOf(map.get("author")));
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) map.get("permissions")).entrySet()) {
                if (e.getValue() instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) e.getValue()).get("default"))) {
                    defaultTruePermissions.add(e.getKey());
                }
            }
        }
        if (map.get("authors") instanceof List) {
            for (Object a : (List<Object>) map.get("authors")) {
                authors.add(String.valueOf(a));
            }
        }
    }

    /** Permissions that plugin.yml gives every player ("default: true"). */
    public List<String> getDefaultTruePermissions() { return defaultTruePermissions; }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }

    public List<String> getAuthors() { return authors; }

    public String getFullName() { return name + " v" + version; }
}
