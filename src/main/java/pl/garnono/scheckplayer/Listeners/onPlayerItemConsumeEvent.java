/*
 * Stops players under check from consuming items when the listeners config enables it, and can
 * tell them why. A per-player last-message time, shared through Variables, limits the notice to
 * one per configured delay, and a configured sound can follow each notice. An unknown sound name
 * is reported to the console instead of failing the event. Every setting is read from
 * Variables.listenersFile on each event.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerItemConsumeEvent implements Listener {

    @EventHandler
    public void PlayerItemConsumeEvent(PlayerItemConsumeEvent event) {
        try {
            Player player = event.getPlayer();
            // The item name is read before any check, so %item-consume% gets the enum constant
            // name, such as COOKED_BEEF.
            String itemName = event.getItem().getType().name();

            if (Variables.listenersFile.getBoolean("Settings.Player-Item-Consume-Enabled")) {
                if (Variables.checkedPlayers.contains(player.getName())) {
                    // The consume is cancelled whatever the message settings are.
                    event.setCancelled(true);
                    if (Variables.listenersFile.getBoolean("Settings.Player-Item-Consume-Enabled-Message")) {
                        // Both times are in whole seconds, so the difference is in seconds. With a
                        // delay of 3 and a last notice at 100, a consume at 102 gives 2 and stays
                        // silent, while one at 103 sends the notice.
                        long currentTime = System.currentTimeMillis() / 1000;
                        long lastMessageTimeMillis = currentTime - Variables.getLastMessageTime(player);
                        if (lastMessageTimeMillis >= Variables.listenersFile.getInt("Settings.Player-Item-Consume-Message-Delay")) {
                            // The timestamp is stored before sending. The item-held listener reads
                            // and writes the same getLastMessageTime value, so a notice from
                            // either listener also holds back the other.
                            Variables.setLastMessageTime(player, currentTime);
                            for (String message : LoadMessages.PlayerItemConsumeBlocked) {
                                player.sendMessage(ColorsUtils.c(message
                                        .replace("%item-consume%", itemName)));
                            }
                            if (Variables.listenersFile.getBoolean("Settings.Player-Item-Consume-Sound.Enabled")) {
                                try {
                                    // Check if the sound name is valid
                                    String soundName = Variables.listenersFile.getString("Settings.Player-Item-Consume-Sound.Sound");
                                    // Sound.valueOf needs the exact constant name, because case is
                                    // not normalised here. An unknown name throws
                                    // IllegalArgumentException, which the catch below handles.
                                    Sound sound = Sound.valueOf(soundName);
                                    // Volume and pitch are stored as doubles and narrowed to float
                                    // for playSound.
                                    float volume = (float) Variables.listenersFile.getDouble("Settings.Player-Item-Consume-Sound.Volume");
                                    float pitch = (float) Variables.listenersFile.getDouble("Settings.Player-Item-Consume-Sound.Pitch");
                                    player.playSound(player.getLocation(), sound, volume, pitch);
                                } catch (IllegalArgumentException e) {
                                    // The console line repeats the file and key, so the bad entry
                                    // can be found in Listeners.yml.
                                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6"
                                            + Variables.listenersFile.getString("Settings.Player-Item-Consume-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Player-Item-Consume-Sound.Sound");
                                }
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
