/*
 * Removes every player's placed blocks on Folia. All tracked maps are detached from the shared map
 * at once, and each air change is scheduled on the region scheduler of its location. The detached
 * maps are emptied before those tasks run. An empty shared map returns early, and any error is
 * logged.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveBlockBelowPlayerAllFolia {

    public static void removeBlockBelowPlayerAllFolia() {
        try {
            if (Variables.blockBelowPlayer.isEmpty()) {
                return;
            }

            // Detaching before clearing means blocks recorded after this point stay tracked for a
            // later removal.
            Map<String, Map<Location, Material>> snapshot = BlockBelowPlayerHelper.detachAllPlayerBlocks();
            for (Map<Location, Material> blocksToRemove : snapshot.values()) {
                BlockBelowPlayerHelper.clearBlocksFolia(blocksToRemove);
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
