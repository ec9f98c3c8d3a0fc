/*
 * Blocks item pickup by players under check. While the feature is enabled, it also records, for
 * every player, the distinct item types seen in pickup events in Variables.playerPickupItems. A
 * checked player gets a throttled notice listing the recorded types, and the record is cleared
 * after it. This listener uses its own last-message time, separate from the consume and held
 * listeners.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerPickupItemEvent implements Listener {

    @EventHandler
    public void PlayerPickupItemEvent(PlayerPickupItemEvent event) {
        try {
            Player player = event.getPlayer();
            String itemName = event.getItem().getItemStack().getType().name();
            if (Variables.listenersFile.getBoolean("Settings.Player-Pickup-Item-Enabled")) {
                // putIfAbsent followed by get makes sure a list exists before it is used.
                Variables.playerPickupItems.putIfAbsent(player.getName(), new ArrayList<>());
                List<String> getsPickupItemName = Variables.playerPickupItems.get(player.getName());

                // Duplicates are skipped, so each type appears once, in the order first seen.
                if (!getsPickupItemName.contains(itemName)) {
                    getsPickupItemName.add(itemName);
                }

                if (Variables.checkedPlayers.contains(player.getName())) {
                    event.setCancelled(true);
                    if (Variables.listenersFile.getBoolean("Settings.Player-Pickup-Item-Enabled-Message")) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Seconds are compared against the delay, as in the other listeners, but
                        // with a separate per-player timestamp.
                        long lastMessageTimeMillis = currentTime - Variables.getLastMessageTimePICKUP(player);
                        if (lastMessageTimeMillis >= Variables.listenersFile.getInt("Settings.Player-Pickup-Item-Message-Delay")) {
                            Variables.setLastMessageTimePICKUP(player, currentTime);
                            List<String> messageList = LoadMessages.PlayerPickupItemBlocked;
                            // The types are joined with ", ", so [STONE, DIRT] becomes "STONE,
                            // DIRT". Unchecked players are recorded too, so the list can include
                            // types seen before the check began.
                            String itemPickup = String.join(", ", Variables.playerPickupItems.get(player.getName()));

                            for (String message : messageList) {
                                player.sendMessage(ColorsUtils.c(message
                                        .replace("%item-pickup%", itemPickup)));
                            }
                            // Clearing after the notice starts a fresh list, so the next notice
                            // names only types seen since this one. Between notices, blocked
                            // pickups keep adding to the list.
                            Variables.playerPickupItems.remove(player.getName());
                        }
                    }
                }
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
