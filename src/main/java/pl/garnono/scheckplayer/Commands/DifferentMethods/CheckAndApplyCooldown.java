/*
 * Rate-limits a command per player name: returns true while the cooldown is still running,
 * otherwise records the current time and returns false; non-players are never limited.
 */
package pl.garnono.scheckplayer.Commands.DifferentMethods;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class CheckAndApplyCooldown {

    public static boolean checkAndApplyCooldown(CommandSender sender, long cooldownInMillis) {
        if (!(sender instanceof Player)) {
            return false;
        }

        String playerName = sender.getName();
        long currentTime = System.currentTimeMillis();

        // Pobierz czas ostatniego użycia komendy
        Long lastUsed = Variables.cooldowns.get(playerName);

        // With last use 1000 and cooldown 5000, a call at 6000 is allowed and restarts the timer.
        if (lastUsed != null && (lastUsed + cooldownInMillis) > currentTime) {
            return true;
        }

        Variables.cooldowns.put(playerName, currentTime);
        return false;
    }
}
