package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class InventoryClear {
    /**
     * Empties the storage, armour and off-hand, so the snapshot saved just before is what
     * InventoryShow later gives back.
     */
    public static void inventoryClear(Player player) {
        try {
            if (player == null) {
                return;
            }
            PlayerInventory inventory = player.getInventory();
            inventory.clear();
            inventory.setHelmet(null);
            inventory.setChestplate(null);
            inventory.setLeggings(null);
            inventory.setBoots(null);
            inventory.setItemInOffHand(null);
        }
        catch (Throwable t) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
        }
    }
}
