// Stand-in of WorldGuard 7's FlagRegistry (no registry serves WorldGuard): a few of WorldGuard's state flags, looked up by name.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new HashMap<>();

    public FlagRegistry() {
        for (String name : new String[] {"build", "interact", "use", "pvp", "block-break", "block-place", "chest-access",
                "mob-damage", "mob-spawning", "fall-damage", "invincible", "item-drop", "item-pickup", "enderpearl",
                "chorus-fruit-teleport", "tnt", "entry", "exit"}) {
            flags.put(name, new StateFlag(name));
        }
    }

    // Returns null for an unknown name; names are matched ignoring case.
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
