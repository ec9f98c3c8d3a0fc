// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, COBBLESTONE, BEDROCK, SAND, GLASS, BARRIER, OAK_PLANKS, OBSIDIAN, WATER, LAVA,
    PUMPKIN, CARVED_PUMPKIN, APPLE, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, BONE_MEAL, BOW, CROSSBOW, TRIDENT, SHIELD,
    CHORUS_FRUIT, EGG, ENDER_EYE, ENDER_PEARL, FIREWORK_ROCKET, GOAT_HORN, LEAD, SNOWBALL, SPYGLASS, BREAD,
    DIAMOND_SWORD, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, PAPER, ARMOR_STAND;

    /**
     * Decided by declaration order here: every constant up to LAVA, plus both pumpkins, counts as
     * a block.
     */
    public boolean isBlock() {
        return ordinal() <= LAVA.ordinal() || this == PUMPKIN || this == CARVED_PUMPKIN;
    }

    public boolean isSolid() { return isBlock() && this != AIR && this != WATER && this != LAVA; }

    public boolean isAir() { return this == AIR; }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase().replace(' ', '_').replace("MINECRAFT:", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
