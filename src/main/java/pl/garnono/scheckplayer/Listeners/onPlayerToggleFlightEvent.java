/*
 * When Give-Fly-On-Start is enabled and a player under check toggles flight, the player is put
 * back into flight one tick later. The player is also teleported back to where the toggle
 * happened. The event itself is not cancelled.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerToggleFlightEvent implements Listener {

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        try {
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Give-Fly-On-Start.Enabled")) {
                Player player = event.getPlayer();
                if (Variables.checkedPlayers.contains(player.getName())) {
                    // The clone keeps a fixed copy of the position for the delayed teleport.
                    Location location = player.getLocation().clone();
                    // The one-tick delay runs these calls after this event has been handled, so
                    // they take effect after the player's toggle.
                    Variables.getFoliaLib().getImpl().runLater(() -> {
                        player.setAllowFlight(true);
                        player.setFlying(true);
                        player.teleportAsync(location);
                    }, 1L);
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
