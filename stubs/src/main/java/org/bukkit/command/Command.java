// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private SimpleCommandMap commandMap;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);

    public boolean register(SimpleCommandMap map) {
        if (commandMap != null && commandMap != map) {
            return false;
        }
        commandMap = map;
        return true;
    }

    /**
     * Fails here when the command is not registered and the map is non-null; Bukkit's unregister
     * accepts that case and returns true.
     */
    public boolean unregister(SimpleCommandMap map) {
        if (commandMap != map) {
            return false;
        }
        commandMap = null;
        return true;
    }

    public boolean isRegistered() { return commandMap != null; }
}
