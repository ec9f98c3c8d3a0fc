/*
 * Resumes a check that was requested while the target was offline. When a player joins whose name
 * is queued in Variables.playersToCheck, and the recorded initiator is still online, the check is
 * started through CommandStartOffline. Then the four pending entries for that name are cleared,
 * and the initiator is sent a notice built from the PlayerJoinStartCheck lines. When chat clearing
 * is enabled, the notice is delayed through FoliaLib. The notice can list other accounts that
 * share the target's IP, taken from Variables.playersByIPAllFreeze.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.garnono.scheckplayer.Commands.CommandStartOffline;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerJoinStartCheck implements Listener {

    @EventHandler
    public void onPlayerJoin1(PlayerJoinEvent event) {
        try {
        Player player = event.getPlayer();

        // The map holds the sender who asked to check this name while it was offline. No entry
        // means nothing is pending for the joining player.
        CommandSender playersMapTargetInitiatorSender = Variables.offlinePlayersMapTargetInitiator.get(player.getName());
        if (playersMapTargetInitiatorSender != null) {
            if (Variables.playersToCheck.contains(player.getName())) {
                // The initiator is treated as a Player, and must be online, because the check and
                // the notice are both directed at them.
                Player player1 = (Player) playersMapTargetInitiatorSender;
                if (player1.isOnline() && player1.getName().equals(playersMapTargetInitiatorSender.getName())) {
                    CommandStartOffline.commandStartOffline(playersMapTargetInitiatorSender, player.getName());

                    // These four removals make the pending start one-shot, so a later rejoin by
                    // the same player does not start it again.
                    Variables.offlinePlayersMapTargetInitiator.remove(player.getName());
                    Variables.playersToCheck.remove(player.getName());
                    Variables.playerCheckOfflineStartInitiator.remove(player.getName());
                    Variables.playersToCheckingInitiator.remove(player.getName());
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Initiator-Player-Enabled")) {
                        // runLater takes ticks, so the configured value is divided by 50, treating
                        // it as milliseconds at 50 ms per tick. A value of 1000 gives 20 ticks,
                        // and 120 gives 2 after integer division. On this path the notice is sent
                        // with clearChat set to true.
                        Variables.getFoliaLib().getImpl().runLater(() -> sendPlayerJoinStartCheckMessages(player, playersMapTargetInitiatorSender, player1, true), Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Message-Appears-Initiator") / 50);
                    } else {
                        sendPlayerJoinStartCheckMessages(player, playersMapTargetInitiatorSender, player1, false);
                    }
                }
            }
        }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * clearChat clears nothing here. Like the freeze-by-IP setting, it only turns on the
     * %target-accounts% substitution.
     */
    private static void sendPlayerJoinStartCheckMessages(Player player, CommandSender playersMapTargetInitiatorSender, Player player1, boolean clearChat) {
        List<String> message = LoadMessages.PlayerJoinStartCheck;
        boolean freezeIPEnabled = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled");

        String targetAccounts = null;
        boolean hasTargetAccounts = false;

        // The IP lookup only runs when one of the two flags is set.
        if (clearChat || freezeIPEnabled) {
            targetAccounts = buildTargetAccounts(player, playersMapTargetInitiatorSender);
            hasTargetAccounts = (targetAccounts != null && !targetAccounts.isEmpty());
        }

        // A line containing %target-accounts% is dropped whenever there is no list to insert: both
        // flags are off, or no other account shares the target's IP. This way the initiator never
        // sees the raw placeholder.
        for (String msg : message) {
            msg = msg.replace("%target-player%", player.getName());
            if (clearChat || freezeIPEnabled) {
                if (hasTargetAccounts) {
                    msg = msg.replace("%target-accounts%", targetAccounts);
                } else {
                    if (msg.contains("%target-accounts%")) {
                        continue;
                    }
                }
            } else if (msg.contains("%target-accounts%")) {
                continue;
            }
            player1.sendMessage(ColorsUtils.c(msg));
        }
    }

    /**
     * Returns an empty string when the address or its IP data is missing, and the caller treats
     * that the same as having no accounts.
     */
    private static String buildTargetAccounts(Player player, CommandSender playersMapTargetInitiatorSender) {
        if (player.getAddress() == null || player.getAddress().getAddress() == null) {
            return "";
        }

        String iPAddress = player.getAddress().getAddress().getHostAddress();
        // playersByIPAllFreeze is keyed by the textual host address. Its value is a map whose
        // "players" entry lists the account names seen on that IP.
        Map<String, List<String>> playerData = Variables.playersByIPAllFreeze.get(iPAddress);

        if (playerData == null) {
            return "";
        }

        List<String> playersList = (List<String>) playerData.get("players");
        if (playersList == null || playersList.isEmpty()) {
            return "";
        }

        StringBuilder accounts = new StringBuilder();
        for (String playerLoop : playersList) {
            // Both the target and the initiator are left out, so only other accounts are listed.
            if (!playerLoop.equals(player.getName()) && !playerLoop.equals(playersMapTargetInitiatorSender.getName())) {
                List<String> playerMessage = LoadMessages.OtherAccountsList;
                // Each OtherAccountsList line is appended once per account, followed by ", ". With
                // one template line and accounts A and B, the result is "A, B, " before trimming.
                for (String msg : playerMessage) {
                    accounts.append(ColorsUtils.c(msg
                            .replace("%target-accounts%", playerLoop)))
                            .append(", ");
                }
            }
        }

        if (accounts.length() > 0) {
            // This drops the final ", ", so "A, B, " becomes "A, B". The length check keeps an
            // empty builder from being cut to a negative length.
            accounts.setLength(accounts.length() - 2);
        }

        return accounts.toString();
    }

}
