/*
 * Registers the plugin's commands at runtime from the "Settings.Commands" config list, reaching
 * the server's SimpleCommandMap through reflection and building PluginCommand instances through a
 * reflected constructor. Entries may hold several comma-separated names, which are trimmed,
 * lower-cased and deduplicated, and every command shares one CommandArgs executor and one
 * onTabCompletes completer. A reload runs in a fixed order: commands owned by this plugin are
 * removed from the map's known commands, new ones are registered, and then the server and online
 * players are asked to refresh their command lists.
 */
package pl.garnono.scheckplayer.Commands;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class RegisterCommandsMethod {

    public static void registerCommandsMethodEnabledPlugin() {

        // Each entry can name several commands, e.g. "scheck, SC" yields "scheck" and "sc".
        List<String> raw = Variables.globalFileFile.getStringList("Settings.Commands");
        if (raw == null || raw.isEmpty()) {
            return;
        }

        SimpleCommandMap scm = getCommandMap();
        if (scm == null) {
            return;
        }

        // The set spans all entries, so a name repeated anywhere in the list is registered once.
        Set<String> seen = new LinkedHashSet<>();
        CommandArgs executor = new CommandArgs();
        onTabCompletes completer = new onTabCompletes();

        for (String config : raw) {
            if (config == null) {
                continue;
            }
            for (String part : config.split(",")) {
                String name = normalizeCommandName(part);
                if (name.isEmpty()) {
                    continue;
                }
                // A duplicate makes add return false, e.g. ["scheck", "SCheck,sp"] registers only
                // scheck and sp.
                if (!seen.add(name)) {
                    continue;
                }

                // Null means the reflective construction failed; the stack trace is already
                // printed and only this name is skipped.
                PluginCommand cmd = createCommand(name);
                if (cmd == null) {
                    continue;
                }
                cmd.setExecutor(executor);
                cmd.setTabCompleter(completer);

                // The plugin's name is the fallback prefix, so the command is also reachable as
                // "pluginname:command".
                scm.register(Variables.getInstance().getDescription().getName(), cmd);
            }
        }
    }

    public static void reloadRegisteredCommands() {
        unregisterPluginCommands();
        registerCommandsMethodEnabledPlugin();
        syncClientCommands();
    }

    /**
     * Returns the first non-blank normalized name, or "scheck" when the config is null, empty or
     * holds only blank names; e.g. [" ", "Check,x"] gives "check".
     */
    public static String getPrimaryCommandName() {
        List<String> raw = Variables.globalFileFile == null
            ? Collections.emptyList()
            : Variables.globalFileFile.getStringList("Settings.Commands");

        for (String config : raw) {
            if (config == null) {
                continue;
            }
            for (String part : config.split(",")) {
                String name = normalizeCommandName(part);
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }

        return "scheck";
    }

    private static void unregisterPluginCommands() {
        SimpleCommandMap scm = getCommandMap();
        if (scm == null) {
            return;
        }

        // The returned map is the live one, so removing entries here really drops the commands; a
        // command can sit under more than one key, and each matching key is removed.
        Map<String, Command> knownCommands = getKnownCommands(scm);
        if (knownCommands == null) {
            return;
        }

        Iterator<Map.Entry<String, Command>> iterator = knownCommands.entrySet().iterator();
        while (iterator.hasNext()) {
            Command command = iterator.next().getValue();
            if (command instanceof PluginCommand) {
                PluginCommand pluginCommand = (PluginCommand) command;
                if (Variables.getInstance().equals(pluginCommand.getPlugin())) {
                    // The command is detached from the map before its entry is removed through the
                    // iterator, which avoids a ConcurrentModificationException.
                    pluginCommand.unregister(scm);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reads the non-public commandMap field of the running server's class; on any failure it
     * returns null and callers then do nothing.
     */
    public static SimpleCommandMap getCommandMap() {
        try {
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            return (SimpleCommandMap) field.get(Bukkit.getServer());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Command> getKnownCommands(SimpleCommandMap scm) {
        try {
            // The field is looked up on SimpleCommandMap itself, so it is found even when scm is a
            // subclass instance.
            Field field = SimpleCommandMap.class.getDeclaredField("knownCommands");
            field.setAccessible(true);
            return (Map<String, Command>) field.get(scm);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a command owned by this plugin through the reflected constructor; returns null on
     * failure.
     */
    public static PluginCommand createCommand(String name) {
        try {
            Constructor<?> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            return (PluginCommand) constructor.newInstance(name, Variables.getInstance());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String normalizeCommandName(String name) {
        // Null becomes "" so callers skip it; Locale.ROOT keeps lower-casing independent of the
        // server's default locale.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The server's command tree is synced before each player is refreshed.
     */
    private static void syncClientCommands() {
        syncServerCommands();
        refreshOnlinePlayersCommands();
    }

    private static void syncServerCommands() {
        try {
            Server server = Bukkit.getServer();
            // Looked up by name, so if the server class lacks syncCommands the exception is
            // swallowed and the reload still completes.
            server.getClass().getMethod("syncCommands").invoke(server);
        } catch(Exception ignored) {
        }
    }

    private static void refreshOnlinePlayersCommands() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                // The try sits inside the loop, so a failure for one player does not stop the
                // refresh of the others.
                player.getClass().getMethod("updateCommands").invoke(player);
            } catch(Exception ignored) {
            }
        }
    }

}
