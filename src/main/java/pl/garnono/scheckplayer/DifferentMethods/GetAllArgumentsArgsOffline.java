/*
 * Builds the offline sub-arguments that a command sender may use, keeping only those whose
 * permission the sender holds, and answers whether any remain.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;

public class GetAllArgumentsArgsOffline {

    public static List<String> getAllArgumentsArgsOffline(final CommandSender player) {
        // Order is fixed as --remove, --info, --start, and each missing permission yields null,
        // which the filter drops.
        return Stream.of(
                        player.hasPermission("scheckplayer.offline.remove") ? "--remove" : null,
                        player.hasPermission("scheckplayer.offline.info") ? "--info" : null,
                        player.hasPermission("scheckplayer.offline.start") ? "--start" : null
                ).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Whether the sender has at least one offline sub-argument.
     */
    public static boolean hasAnyOfflineSubArgEnabled(final CommandSender player) {
        // Builds the full list and tests it, so it is true exactly when one of the three
        // permissions is held.
        return !getAllArgumentsArgsOffline(player).isEmpty();
    }
}
