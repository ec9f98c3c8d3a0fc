// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + name, command);
        boolean registered = knownCommands.putIfAbsent(name, command) == null;
        command.register(this);
        return registered;
    }

    public Command getCommand(String name) { return knownCommands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line (without its slash); false when no command has that name. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Completions for a partly typed line (without its slash), or null when no command has that name. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        Command command = getCommand(parts[0]);
        if (command == null || parts.length < 2) {
            return null;
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
