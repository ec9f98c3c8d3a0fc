/*
 * Gathers the troll sub-arguments a sender holds permission for, for use as suggestions or checks.
 * A second method reduces that list to a yes-or-no answer about whether any troll option is
 * available.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;

public class GetAllArgumentsArgsTroll {

    public static List<String> getAllArgumentsArgsTroll(final CommandSender player) {
        // Twelve candidates are checked one permission each, and their listed order is kept in the
        // result. For example, a sender with only the crash and spam permissions gets ["crash",
        // "spam"], and one with none gets an empty list.
        return Stream.of(
                        player.hasPermission("scheckplayer.troll.crash") ? "crash" : null,
                        player.hasPermission("scheckplayer.troll.invclear") ? "invclear" : null,
                        player.hasPermission("scheckplayer.troll.pumpkin") ? "pumpkin" : null,
                        player.hasPermission("scheckplayer.troll.randomtp") ? "randomtp" : null,
                        player.hasPermission("scheckplayer.troll.rotatemouse") ? "rotatemouse" : null,
                        player.hasPermission("scheckplayer.troll.spam") ? "spam" : null,
                        player.hasPermission("scheckplayer.troll.launch") ? "launch" : null,
                        player.hasPermission("scheckplayer.troll.down") ? "down" : null,
                        player.hasPermission("scheckplayer.troll.nearby") ? "nearby" : null,
                        player.hasPermission("scheckplayer.troll.invdirt") ? "invdirt" : null,
                        player.hasPermission("scheckplayer.troll.apple") ? "apple" : null,
                        player.hasPermission("scheckplayer.troll.dropitems") ? "dropitems" : null
                ).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Whether the sender has at least one troll sub-argument.
     */
    public static boolean hasAnyTrollSubArgEnabled(final CommandSender player) {
        // False only when every one of the twelve permissions is missing, because the check reads
        // the filtered list.
        return !getAllArgumentsArgsTroll(player).isEmpty();
    }
}
