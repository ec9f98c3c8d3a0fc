/*
 * Handles chat from a player under verification. The chat message is always cancelled. If the text
 * exactly equals one of the configured symbols, verification is completed on the player's entity
 * scheduler; otherwise the symbol prompt is sent again. The method carries no @EventHandler, so it
 * is reached only through the executor that ChatRegisterPriority registers.
 */
package pl.garnono.scheckplayer.VerificationPlayers;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class Chat implements Listener {

    public static void onPlayerChat(AsyncPlayerChatEvent event) {
        try {
            Player player = event.getPlayer();
            if (VerificationPlayerUtils.shouldSkip(player)) {
                return;
            }

            List<String> symbols = VerificationPlayerUtils.getSymbols();
            // Cancelling before the match check means neither a correct symbol nor a wrong answer
            // is broadcast to other players.
            event.setCancelled(true);
            // List.contains uses equals, so the match is exact and case-sensitive, and surrounding
            // spaces make an answer fail.
            if (symbols.contains(event.getMessage())) {
                // The chat event is asynchronous, so work on the player is handed to the player's
                // entity scheduler through FoliaLib instead of running here.
                Variables.getFoliaLib().getImpl().runAtEntity(player,
                        task -> VerificationPlayerUtils.completeSuccessfulVerification(player));
            } else {
                Variables.getFoliaLib().getImpl().runAtEntity(player,
                        task -> VerificationPlayerUtils.sendSymbolMessages(player,
                                LoadMessages.OnlySymbolMessage, symbols));
            }
        } catch (Throwable e) {
            // Index 2 of the current stack trace passes along the class name of the method that
            // called this one.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
