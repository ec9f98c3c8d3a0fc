/*
 * Cancels interactions by players under check whenever either hand holds a banned material.
 * Registering the listener needs an instance, and the constructor replaces the shared
 * Variables.bannedItems list with the materials from a fixed set of names that the running server
 * knows. The handler only reads that list and Variables.checkedPlayers.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerInteractEvent implements Listener {

    @SuppressWarnings("deprecation")
    @EventHandler
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        try {
            Player player = event.getPlayer();
            // Only players whose name is in checkedPlayers are affected; everyone else interacts
            // normally.
            if (Variables.checkedPlayers.contains(player.getName())) {
                // The two hands are tested separately, so a banned item in either one is enough to
                // cancel. An empty hand reports AIR, which is not in the list.
                if (Variables.bannedItems.contains(player.getInventory().getItemInMainHand().getType())) {
                    event.setCancelled(true);
                }
                if (Variables.bannedItems.contains(player.getInventory().getItemInOffHand().getType())) {
                    event.setCancelled(true);
                }
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    public onPlayerInteractEvent() {
        // A new list replaces any earlier one, so creating a second instance resets the banned set
        // to these defaults.
        Variables.bannedItems = new ArrayList<>();
        try {
            // Each material is resolved by name, so one missing on this server version does not
            // stop the later adds.
            addIfMaterialNameExists("ENDER_PEARL");
            addIfMaterialNameExists("TRIDENT");
            addIfMaterialNameExists("BOW");
            addIfMaterialNameExists("CROSSBOW");
            addIfMaterialNameExists("SNOWBALL");
            addIfMaterialNameExists("ENDER_EYE");
            addIfMaterialNameExists("GOAT_HORN");
            addIfMaterialNameExists("SPYGLASS");
            addIfMaterialNameExists("LEAD");
            addIfMaterialNameExists("SHIELD");
            addIfMaterialNameExists("FIREWORK_ROCKET");
            addIfMaterialNameExists("EGG");
            addIfMaterialNameExists("CHORUS_FRUIT");
            addIfMaterialNameExists("BONE_MEAL");
        } catch (NoSuchFieldError | NoSuchMethodError | Exception ignored) {
        }
    }

    /**
     * Material.getMaterial returns null for a name the running server does not know, so such a
     * name is skipped rather than failing.
     */
    private void addIfMaterialNameExists(String name) {
        Material material = Material.getMaterial(name);
        if (material != null) {
            Variables.bannedItems.add(material);
        }
    }

    /**
     * Unlike the name-based helper, this takes an already resolved Material and looks up its enum
     * constant by reflection. A missing field reaches the caller as NoSuchFieldException.
     */
    public void addIfMaterialExists(Material material) throws NoSuchFieldException {
        if (Material.class.getDeclaredField(material.name()) != null) {
            Variables.bannedItems.add(material);
        }
    }
}
