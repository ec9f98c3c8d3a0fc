/*
 * Removes the blocks tracked for one player on a standard server and sets each location to air
 * directly. The player's map is detached from the shared map first, so a second call finds nothing
 * to remove. A null player or an empty map returns quietly, and errors are logged.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveBlockBelowPlayerBukkit {

    public static void removeBlockBelowPlayerBukkit(CommandSender sender, Player player) {
        try {
            if (player == null) {
                return;
            }

            Map<Location, Material> blocksToRemove = BlockBelowPlayerHelper.detachPlayerBlocks(player.getName());
            if (blocksToRemove == null || blocksToRemove.isEmpty()) {
                return;
            }

            BlockBelowPlayerHelper.clearBlocksBukkit(blocksToRemove);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
