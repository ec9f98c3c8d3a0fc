/*
 * Removes every player's placed blocks on a standard server. All tracked maps are detached from
 * the shared map at once, and each location is set to air directly on the calling thread. An empty
 * shared map returns early, and any error is logged.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveBlockBelowPlayerAllBukkit {

    public static void removeBlockBelowPlayerAllBukkit() {
        try {
            if (Variables.blockBelowPlayer.isEmpty()) {
                return;
            }

            // Detaching before clearing means blocks recorded after this point stay tracked for a
            // later removal.
            Map<String, Map<Location, Material>> snapshot = BlockBelowPlayerHelper.detachAllPlayerBlocks();
            for (Map<Location, Material> blocksToRemove : snapshot.values()) {
                BlockBelowPlayerHelper.clearBlocksBukkit(blocksToRemove);
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
