/*
 * Limits players in Variables.allowedCommandsInitiator to the Allowed-Commands-Initiator list in
 * commandArgStartFile, when that list is enabled. Unlisted commands are cancelled unless the
 * player holds the initiator bypass permission. Each block sends every CommandBlockingInitiator
 * line, with %command% and %allowed-commands% filled in. The set is checked first, so players
 * outside it never reach the config lookup.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerCommandPreprocessEventInitiator implements Listener {

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        try {
            Player player = e.getPlayer();
            String playerName = player.getName();

            if (!Variables.allowedCommandsInitiator.contains(playerName)) {
                return;
            }

            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Allowed-Commands-Initiator.Enabled")) {
                return;
            }

            String command = e.getMessage();
            // Entries are shown as written in %allowed-commands% and lowercased only for matching.
            List<String> allowedCommands = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Allowed-Commands-Initiator.Commands");

            // The lowercased entry must be the whole command or be followed by a space, so "/tp"
            // also allows "/tp bob" but not "/tpa"; the typed command is not lowercased, so
            // uppercase input fails to match.
            boolean isAllowed = allowedCommands.stream().anyMatch(
                    allowedCommand -> command.equals(allowedCommand.toLowerCase()) || command.startsWith(allowedCommand.toLowerCase() + " ")
            );

            if (!isAllowed && !player.hasPermission("scheckplayer.bypassblockingcommandsinitiator")) {
                e.setCancelled(true);

                // Joined with comma and space, so entries /tp and /spawn become "/tp, /spawn".
                String allowedCommandsStr = String.join(", ", allowedCommands);

                // There is no message switch and no cooldown here, so each blocked attempt sends
                // the full message again.
                for (String message : LoadMessages.CommandBlockingInitiator) {
                    String formattedMessage = message
                            .replace("%command%", command)
                            .replace("%allowed-commands%", allowedCommandsStr);

                    player.sendMessage(ColorsUtils.c(formattedMessage));
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
