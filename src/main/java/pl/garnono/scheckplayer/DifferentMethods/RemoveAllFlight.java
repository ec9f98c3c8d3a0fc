/*
 * Restores every online player's saved flight settings from Variables.flightStatusMap, which is
 * keyed by player name.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class RemoveAllFlight {

    /**
     * Restores the saved flight state of every online player
     */
    public static void removeAllFlight() {
        try {
            for (final Player p : Bukkit.getOnlinePlayers()) {
                // Index 0 is allow-flight and index 1 is flying; players without an entry are left
                // as they are, and entries stay in the map.
                final List<Boolean> flight = Variables.flightStatusMap.get(p.getName());
                if (flight != null) {
                    p.setAllowFlight(flight.get(0));
                    p.setFlying(flight.get(1));
                }
            }
        } catch (Throwable e) { LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e); }
    }
}
