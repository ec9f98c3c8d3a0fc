/*
 * Removes the blocks tracked for one player on Folia and schedules each air change on the region
 * that owns the location. The player's map is detached from the shared map first, so a second call
 * finds nothing. A null player or an empty map returns quietly, and errors are logged.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveBlockBelowPlayerFolia {

    public static void removeBlockBelowPlayerFolia(CommandSender sender, Player player) {
        try {
            if (player == null) {
                return;
            }

            Map<Location, Material> blocksToRemove = BlockBelowPlayerHelper.detachPlayerBlocks(player.getName());
            if (blocksToRemove == null || blocksToRemove.isEmpty()) {
                return;
            }

            BlockBelowPlayerHelper.clearBlocksFolia(blocksToRemove);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
