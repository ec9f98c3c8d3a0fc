/*
 * Builds the argument choices for the troll drop-items option: the numbers 0 through 35 followed
 * by six equipment slot names, offered only to senders holding the matching permission.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class GetAllArgumentsArgsTrollDropItemsArgs {

    public static List<String> getAllArgumentsArgsTrollDropItemsArgs(CommandSender s) {
        List<String> subCommands = new ArrayList<>();
        // A sender without the permission gets an empty list, not null.
        if (s.hasPermission("scheckplayer.troll.dropitems")) {
            // Yields 36 entries, "0" to "35".
            for (int i = 0; i < 36; i++) {
                subCommands.add(String.valueOf(i));
            }
            subCommands.add("helmet");
            subCommands.add("chestplate");
            subCommands.add("leggings");
            subCommands.add("boots");
            subCommands.add("mainhand");
            subCommands.add("offhand");
        }
        return subCommands;
    }
}
