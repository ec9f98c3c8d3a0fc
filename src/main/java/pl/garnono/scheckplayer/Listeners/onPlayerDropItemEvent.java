/*
 * Cancels item drops by players in Variables.checkedPlayers while
 * Settings.Player-Drop-Item-Enabled is set, so the item stays with the player. Messages may follow
 * when they are on and the per-player cooldown, shared with the other blocking listeners, has
 * passed. Then the PlayerDropItemBlocked lines are sent, with %item-drop% set to the item's
 * material name, followed by an optional configured sound.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerDropItemEvent implements Listener {

    @EventHandler
    public void PlayerDropItemEvent(PlayerDropItemEvent e) {
        try {
            Player player = e.getPlayer();
            // Material name such as DIAMOND_SWORD, read before the checks so it is ready for the
            // placeholder.
            String itemName = e.getItemDrop().getItemStack().getType().name();

            if (Variables.listenersFile.getBoolean("Settings.Player-Drop-Item-Enabled")) {
                if (Variables.checkedPlayers.contains(player.getName())) {
                    e.setCancelled(true);

                    if (Variables.listenersFile.getBoolean("Settings.Player-Drop-Item-Enabled-Message")) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Whole seconds: with Player-Drop-Item-Message-Delay 5 and a last message
                        // at 200, drops at 201 to 204 stay silent, and the one at 205 sends the
                        // lines and stores 205.
                        if (currentTime - Variables.getLastMessageTime(player) >= Variables.listenersFile.getInt("Settings.Player-Drop-Item-Message-Delay")) {
                            // Storing the time here also restarts the wait for block, inventory
                            // and damage messages, since they read the same per-player value.
                            Variables.setLastMessageTime(player, currentTime);

                            for (String message : LoadMessages.PlayerDropItemBlocked) {
                                player.sendMessage(ColorsUtils.c(message.replace("%item-drop%", itemName)));
                            }
                            if (Variables.listenersFile.getBoolean("Settings.Player-Drop-Item-Sound.Enabled")) {
                                try {
                                    // valueOf needs the exact enum constant name; an unknown one
                                    // is only reported to the console after the chat lines were
                                    // sent.
                                    Sound sound = Sound.valueOf(Variables.listenersFile.getString("Settings.Player-Drop-Item-Sound.Sound"));
                                    float volume = (float) Variables.listenersFile.getDouble("Settings.Player-Drop-Item-Sound.Volume");
                                    float pitch = (float) Variables.listenersFile.getDouble("Settings.Player-Drop-Item-Sound.Pitch");
                                    player.playSound(player.getLocation(), sound, volume, pitch);
                                } catch (IllegalArgumentException soundException) {
                                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Player-Drop-Item-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Player-Drop-Item-Sound.Sound");
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Errors are logged with a class name from stack frame 2 and not rethrown, so the drop
            // stays cancelled if the failure came after the cancel.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
