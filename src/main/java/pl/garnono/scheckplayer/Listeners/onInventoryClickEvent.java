/*
 * Stops players in Variables.checkedPlayers from using inventories while
 * Settings.Inventory-Click-Enabled is set. Opening an inventory is cancelled outright. A click
 * that still arrives closes the open view and is cancelled, optionally followed by the
 * InventoryClickBlocked lines and a configured sound under the per-player message cooldown shared
 * through Variables. Both handlers read the same enable key, so one setting switches both.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onInventoryClickEvent implements Listener {

    @EventHandler
    public void InventoryClickEvent(InventoryClickEvent e) {
        try {
            if (Variables.listenersFile.getBoolean("Settings.Inventory-Click-Enabled")) {
                // getWhoClicked is a HumanEntity, so this test keeps the Player cast and the
                // checkedPlayers name lookup valid.
                if (e.getWhoClicked() instanceof Player) {
                    Player player = (Player) e.getWhoClicked();
                    if (Variables.checkedPlayers.contains(player.getName())) {
                        // Cancelling alone would leave the view open; closing it first ends
                        // further interaction with whatever inventory the click came from.
                        player.closeInventory();
                        e.setCancelled(true);

                        if (Variables.listenersFile.getBoolean("Settings.Inventory-Click-Enabled-Message")) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            // The difference is in whole seconds and is compared with
                            // Inventory-Click-Message-Delay. The stored value is shared with the
                            // block, drop and damage listeners, so a recent message from any of
                            // them can hold this one back.
                            if (currentTime - Variables.getLastMessageTime(player) >= Variables.listenersFile.getInt("Settings.Inventory-Click-Message-Delay")) {
                                Variables.setLastMessageTime(player, currentTime);

                                for (String message : LoadMessages.InventoryClickBlocked) {
                                    // No placeholder is replaced here, unlike the block and drop
                                    // messages.
                                    player.sendMessage(ColorsUtils.c(message));
                                }
                                if (Variables.listenersFile.getBoolean("Settings.Inventory-Click-Sound.Enabled")) {
                                    try {
                                        // An unknown sound name throws IllegalArgumentException
                                        // and is only reported to the console; the chat lines have
                                        // already been sent.
                                        Sound sound = Sound.valueOf(Variables.listenersFile.getString("Settings.Inventory-Click-Sound.Sound"));
                                        float volume = (float) Variables.listenersFile.getDouble("Settings.Inventory-Click-Sound.Volume");
                                        float pitch = (float) Variables.listenersFile.getDouble("Settings.Inventory-Click-Sound.Pitch");
                                        player.playSound(player.getLocation(), sound, volume, pitch);
                                    } catch (IllegalArgumentException soundException) {
                                        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Inventory-Click-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Inventory-Click-Sound.Sound");
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Errors are logged with a class name from stack frame 2 and not rethrown.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent e) {
        Player player = (Player) e.getPlayer();
        if (Variables.listenersFile.getBoolean("Settings.Inventory-Click-Enabled")) {
            if (Variables.checkedPlayers.contains(player.getName())) {
                // Opening is cancelled silently: no message, sound or cooldown is involved.
                e.setCancelled(true);
            }
        }
    }
}
