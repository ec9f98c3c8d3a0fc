// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment BINDING_CURSE = new Enchantment("binding_curse");
    private final String key;

    private Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() { return key; }
}
