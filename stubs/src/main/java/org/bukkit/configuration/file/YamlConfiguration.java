// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

// YAML files handed on to snakeyaml.
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(4096);
        // Plain SafeConstructor and Representer are used here, without Bukkit's handling of
        // ConfigurationSerializable objects through their == type key.
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(dump), dump);
    }

    public YamlConfigurationOptions options() { return options; }

    @Override
    public String saveToString() {
        if (options.copyDefaults() && defaults != null) {
            for (Map.Entry<String, Object> e : defaults.getValues(true).entrySet()) {
                if (!(e.getValue() instanceof org.bukkit.configuration.ConfigurationSection) && get(e.getKey(), null) == null) {
                    set(e.getKey(), e.getValue());
                }
            }
        }
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
        String body = map.isEmpty() ? "" : yaml().dump(toMap());
        return header + body;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (loaded instanceof Map) {
            map.putAll(fromMap((Map<?, ?>) loaded).getValues(false));
        } else if (loaded != null) {
            throw new InvalidConfigurationException("Top level is not a Map.", null);
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (java.io.FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            // Errors go to the console sender here, and only when a server is set; Bukkit logs
            // them as severe through its logger.
            if (Bukkit.getServer() != null) {
                Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (BufferedReader in = new BufferedReader(reader)) {
            config.loadFromString(in.lines().collect(Collectors.joining("\n")));
        } catch (IOException | InvalidConfigurationException e) {
            if (Bukkit.getServer() != null) {
                Bukkit.getConsoleSender().sendMessage("Cannot load configuration from stream: " + e.getMessage());
            }
        }
        return config;
    }
}
