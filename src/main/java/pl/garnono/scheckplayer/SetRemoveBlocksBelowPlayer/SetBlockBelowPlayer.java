/*
 * Places a configured pattern of blocks around and below a player and records each placed block
 * under the player's name. It stops early when the player is null, the feature is disabled, the
 * world is null, or the cell at the check height is not air. Offsets come from the helper's
 * resolved pattern and radius and are applied at a single placement height. Only air cells are
 * filled, so existing blocks are never replaced.
 */
package pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class SetBlockBelowPlayer {

    public static void setBlockBelowPlayer(CommandSender sender, Player player) {
        try {
            if (player == null) {
                return;
            }

            BlockBelowPlayerHelper.Settings settings = BlockBelowPlayerHelper.getSettings();
            if (!settings.enabled) {
                return;
            }

            Location location = player.getLocation();
            World world = location.getWorld();
            if (world == null) {
                return;
            }

            int baseX = location.getBlockX();
            int baseY = location.getBlockY();
            int baseZ = location.getBlockZ();

            // The check height is the player's block Y minus yOffsetUp; for example, Y 64 with
            // yOffsetUp 1 checks Y 63. Any non-air block there skips the whole placement.
            if (world.getBlockAt(baseX, baseY - settings.yOffsetUp, baseZ).getType() != Material.AIR) {
                return;
            }

            BlockBelowPlayerHelper.PlacementPattern pattern = BlockBelowPlayerHelper.resolvePlacementPattern(settings);
            List<int[]> offsets = BlockBelowPlayerHelper.getOffsets(pattern, settings.radius);
            Map<Location, Material> locations = BlockBelowPlayerHelper.getOrCreatePlayerBlocks(player.getName());
            // Placement height is Y plus yOffsetDown. It can differ from the check height, so the
            // two offsets must be set together.
            int placeY = baseY + settings.yOffsetDown;

            for (int[] offset : offsets) {
                Block block = world.getBlockAt(baseX + offset[0], placeY, baseZ + offset[1]);
                if (block.getType() != Material.AIR) {
                    continue;
                }

                BlockBelowPlayerHelper.setBlockType(block, settings.material);
                // putIfAbsent keeps the material first recorded for a location if this method
                // fills the same cell again later.
                locations.putIfAbsent(block.getLocation(), settings.material);
            }
        } catch (Throwable throwable) {
            // Stack frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the
            // caller's class, which is used as the log source.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
