/*
 * On quit, a player who is still being verified has their verification cleaned up, their name
 * removed from checkingSymbolGlobal and their saved inventory restored. Players for whom
 * shouldSkip returns true are left untouched.
 */
package pl.garnono.scheckplayer.VerificationPlayers;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryShow;

public class Quit implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            Player player = event.getPlayer();
            if (VerificationPlayerUtils.shouldSkip(player)) {
                return;
            }
            VerificationPlayerUtils.cleanupVerification(player);
            // The name is removed here explicitly; the timeout path in Join only calls
            // cleanupVerification.
            Variables.checkingSymbolGlobal.remove(player.getName());
            InventoryShow.restorePlayerInventory(player);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
