/*
 * Adds players in Variables.checkedPlayers to Variables.worldChangeMute by name whenever they
 * change world; other players are ignored, and nothing here removes a name from that set.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class onPlayerChangedWorld implements Listener {

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        if (!Variables.checkedPlayers.contains(player.getName())) {
            return;
        }

        // Adding to the set of players whose messages should be hidden.
        Variables.worldChangeMute.add(player.getName());
    }
}
