/*
 * Blocks main-hand/off-hand swaps for players under check when Listeners.yml enables it. The swap
 * event is cancelled for a player in checkedPlayers. If messages are enabled, the player gets a
 * rate-limited notice, and a configured sound can be played with it. Any Throwable is passed to
 * LoggerUtils.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerSwapHandItemsEvent implements Listener {

    @EventHandler
    public void PlayerSwapHandItemsEvent(PlayerSwapHandItemsEvent event) {
        try {
            Player player = event.getPlayer();
            // The cancel needs the feature setting on and the player in checkedPlayers. Messages
            // and sound need their own settings on as well.
            if (Variables.listenersFile.getBoolean("Settings.Player-Swap-Hand-Items-Enabled")) {
                if (Variables.checkedPlayers.contains(player.getName())) {
                    event.setCancelled(true);
                    if (Variables.listenersFile.getBoolean("Settings.Player-Swap-Hand-Items-Enabled-Message")) {
                        // Times are in whole seconds. For example, with a delay of 3 and a last
                        // message at second 100, a swap at 102 gives 2, so nothing is sent. A swap
                        // at 103 gives 3, so the messages are sent and 103 is stored.
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime - Variables.getLastMessageTime(player) >= Variables.listenersFile.getInt("Settings.Player-Swap-Hand-Items-Message-Delay")) {
                            // The new time is stored before sending, so a failing sound still
                            // counts toward the delay.
                            Variables.setLastMessageTime(player, currentTime);
                            for (String PlayerSwapHandItemsBlocked : LoadMessages.PlayerSwapHandItemsBlocked) {
                                player.sendMessage(ColorsUtils.c(PlayerSwapHandItemsBlocked));
                            }
                            if (Variables.listenersFile.getBoolean("Settings.Player-Swap-Hand-Items-Sound.Enabled")) {
                                try {
                                    // Sound.valueOf throws IllegalArgumentException for an unknown
                                    // name. That case is reported on the console and the method
                                    // returns; by then the event is already cancelled and the
                                    // message already sent.
                                    Sound sound = Sound.valueOf(Variables.listenersFile.getString("Settings.Player-Swap-Hand-Items-Sound.Sound"));
                                    float volume = (float) Variables.listenersFile.getDouble("Settings.Player-Swap-Hand-Items-Sound.Volume");
                                    float pitch = (float) Variables.listenersFile.getDouble("Settings.Player-Swap-Hand-Items-Sound.Pitch");
                                    player.playSound(player.getLocation(), sound, volume, pitch);
                                } catch (IllegalArgumentException e) {
                                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Player-Swap-Hand-Items-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Player-Swap-Hand-Items-Sound.Sound");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
