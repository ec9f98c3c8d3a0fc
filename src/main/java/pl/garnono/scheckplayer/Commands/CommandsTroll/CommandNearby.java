/*
 * Teleports a target player to a randomly chosen other player near them. After the usual checks
 * (name length, exact online name, not the sender, whitelist), it collects online players in the
 * target's world within 1000 blocks. The target and the sender are left out of this list. One of
 * them is picked at random and the target is moved to that player's location through
 * TeleportUtils. If no one qualifies, the sender is told that the radius was empty.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandNearby {
    public static void commandNearby(CommandSender s, String name) {
        try {
            Player player = Bukkit.getPlayer(name);
            // Reject names longer than 32 characters
            if (name.length() > 32) {
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitNearby.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerNearby)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            if (s.equals(player)) {
                LoadMessages.CannotNearbySelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            if (Variables.commandArgNearbyFile.getBoolean("Command-Arg-Troll-Nearby.WhiteList-Players.Enabled") &&
                    Variables.commandArgNearbyFile.getStringList("Command-Arg-Troll-Nearby.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageNearby) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }

            List<Player> nearbyPlayers = new ArrayList<>();
            for (Player players : Bukkit.getOnlinePlayers()) {
                // Excluding the sender by name means a player running the command is never chosen
                // as the destination.
                if (!players.getName().equals(player.getName()) && !players.getName().equals(s.getName()) && // Exclude target and sender
                        players.getWorld().getName().equals(player.getWorld().getName()) && // Same world
                        players.getLocation().distance(player.getLocation()) <= 1000) { // Within 1000 blocks
                    nearbyPlayers.add(players);
                }
            }

            // With an empty list there is no one to pick, and nextInt would throw on a size of 0.
            if (!nearbyPlayers.isEmpty()) {
                Random random = new Random();
                // nextInt(size) returns 0 to size minus 1. With three candidates, each index 0, 1
                // or 2 is equally likely.
                Player randomPlayer = nearbyPlayers.get(random.nextInt(nearbyPlayers.size())); // Select a random nearby player
                // The target goes to the chosen player's current location.
                TeleportUtils.commandNearbyTeleport(player, randomPlayer.getLocation()); // Teleport target player to the random player

                for (String lines : LoadMessages.TeleportToRandom) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name).replace("%random-player%", randomPlayer.getName())));
                }
            } else {
                for (String lines : LoadMessages.NoPlayersNearby) {
                    // The radius text is written here directly and matches the 1000-block limit in
                    // the filter above, so changing one requires changing the other.
                    s.sendMessage(ColorsUtils.c(lines.replace("%radius%", "1000")));
                }
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
