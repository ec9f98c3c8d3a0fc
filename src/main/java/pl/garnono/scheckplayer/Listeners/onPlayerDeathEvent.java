/*
 * When a player in Variables.checkedPlayers dies, stores their flight flags and turns flight on. A
 * task is then scheduled through FoliaLib on the player's entity scheduler. It respawns the player
 * at once and teleports them with TeleportUtils using their initiator, who is read before
 * scheduling and captured by the task.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class onPlayerDeathEvent implements Listener {

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        try {
            Player player = event.getEntity();
            if (Variables.checkedPlayers.contains(player.getName())) {
                // The cast needs the stored initiator to be a Player; anything else throws here,
                // and the outer catch logs it before any flight state is touched.
                Player initiator = (Player) Variables.getInitiator(player);

                // Save the old flight settings in the map
                List<Boolean> flightStatus = Arrays.asList(player.getAllowFlight(), player.isFlying());
                // Kept as [allowFlight, isFlying] under the player's name, so the values from
                // before the forced flight stay available in the map.
                Variables.flightStatusMap.put(player.getName(), flightStatus);

                // Enable flight mode for the player
                player.setAllowFlight(true);
                player.setFlying(true);
                // Respawn and teleport run as a scheduled task on the thread owning this player,
                // not inside the death handler, so their errors are logged by the inner catch.
                Variables.getFoliaLib().getImpl().runAtEntity(player, task -> {
                    try {
                        player.spigot().respawn();
                        TeleportUtils.teleportPlayerInitiatorLocation(player, initiator);
                    } catch (Throwable throwable) {
                        LoggerUtils.loggerUtility(onPlayerDeathEvent.class.getName(), throwable);
                    }
                });
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
