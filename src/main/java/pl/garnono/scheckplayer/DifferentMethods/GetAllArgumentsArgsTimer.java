/*
 * Lists the timer sub-arguments a sender is permitted to use and reports whether that list is
 * non-empty.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;

public class GetAllArgumentsArgsTimer {

    public static List<String> getAllArgumentsArgsTimer(final CommandSender player) {
        // Each of the four words is kept only when its matching permission is held, in the order
        // continue, stop, add, set. Nulls for denied ones are filtered before collecting.
        return Stream.of(
                        player.hasPermission("scheckplayer.timer.continue") ? "continue" : null,
                        player.hasPermission("scheckplayer.timer.stop") ? "stop" : null,
                        player.hasPermission("scheckplayer.timer.add") ? "add" : null,
                        player.hasPermission("scheckplayer.timer.set") ? "set" : null
                ).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Whether the sender has at least one timer sub-argument.
     */
    public static boolean hasAnyTimerSubArgEnabled(final CommandSender player) {
        // Reuses the permission-filtered list rather than checking the permissions separately, so
        // both methods always agree.
        return !getAllArgumentsArgsTimer(player).isEmpty();
    }
}
