// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * A concrete class here, while Bukkit declares EntityEquipment as an interface.
 */
public class EntityEquipment {
    // Armour slots: boots, leggings, chestplate, helmet, as Bukkit orders them.
    protected final ItemStack[] armor = new ItemStack[4];
    protected ItemStack offHand;
    protected ItemStack mainHand;

    protected static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    public ItemStack getHelmet() { return armor[3]; }

    public ItemStack getChestplate() { return armor[2]; }

    public ItemStack getLeggings() { return armor[1]; }

    public ItemStack getBoots() { return armor[0]; }

    public void setHelmet(ItemStack item) { armor[3] = item; }

    public void setChestplate(ItemStack item) { armor[2] = item; }

    public void setLeggings(ItemStack item) { armor[1] = item; }

    public void setBoots(ItemStack item) { armor[0] = item; }

    public ItemStack[] getArmorContents() { return armor.clone(); }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < armor.length; i++) {
            armor[i] = items != null && i < items.length ? items[i] : null;
        }
    }

    public ItemStack getItemInMainHand() { return orAir(mainHand); }

    public void setItemInMainHand(ItemStack item) { mainHand = item; }

    public ItemStack getItemInOffHand() { return orAir(offHand); }

    public void setItemInOffHand(ItemStack item) { offHand = item; }
}
