package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Listeners.InventoryClearStartCheck;

public class InventoryClear {
    /**
     * Empties the inventory as a check does, so the snapshot saved just before is what
     * InventoryShow later gives back.
     */
    public static void inventoryClear(Player player) {
        InventoryClearStartCheck.inventoryClearStartCheck(player);
    }
}
