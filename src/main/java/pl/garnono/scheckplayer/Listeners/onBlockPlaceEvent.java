/*
 * Cancels block placement by players listed in Variables.checkedPlayers while
 * Settings.Block-Place-Enabled is set in listenersFile. A blocked player may also get the
 * BlockPlaceBlocked lines and an optional configured sound. In those lines %block-place% is
 * replaced by the block's material name. Both are throttled by a per-player timestamp kept in
 * Variables, which the other blocking listeners read and write too.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onBlockPlaceEvent implements Listener {

    @EventHandler
    public void BlockPlaceEvent(BlockPlaceEvent e) {
        try {
            Player player = e.getPlayer();
            // Material enum name such as STONE, used only for the %block-place% placeholder.
            String blockName = e.getBlock().getType().name();

            if (Variables.listenersFile.getBoolean("Settings.Block-Place-Enabled")) {
                if (Variables.checkedPlayers.contains(player.getName())) {
                    e.setCancelled(true);

                    if (Variables.listenersFile.getBoolean("Settings.Block-Place-Enabled-Message")) {
                        // The difference is taken in whole seconds, so Block-Place-Message-Delay
                        // is read as seconds: with a delay of 3 and a last message at 100, a
                        // placement at 102 gives 2 and sends nothing, while one at 103 sends and
                        // stores 103.
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime - Variables.getLastMessageTime(player) >= Variables.listenersFile.getInt("Settings.Block-Place-Message-Delay")) {
                            // The timestamp is stored before sending and is the same one the drop,
                            // inventory and damage listeners use, so a message here can hold
                            // theirs back until their own delays pass.
                            Variables.setLastMessageTime(player, currentTime);

                            for (String message : LoadMessages.BlockPlaceBlocked) {
                                player.sendMessage(ColorsUtils.c(message.replace("%block-place%", blockName)));
                            }
                            if (Variables.listenersFile.getBoolean("Settings.Block-Place-Sound.Enabled")) {
                                try {
                                    // valueOf needs the exact enum constant name; an unknown name
                                    // throws IllegalArgumentException, reported to the console
                                    // below after the chat lines were already sent, while a
                                    // missing key gives null and a NullPointerException that only
                                    // the outer catch handles.
                                    Sound sound = Sound.valueOf(Variables.listenersFile.getString("Settings.Block-Place-Sound.Sound"));
                                    float volume = (float) Variables.listenersFile.getDouble("Settings.Block-Place-Sound.Volume");
                                    float pitch = (float) Variables.listenersFile.getDouble("Settings.Block-Place-Sound.Pitch");
                                    player.playSound(player.getLocation(), sound, volume, pitch);
                                } catch (IllegalArgumentException soundException) {
                                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Block-Place-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Block-Place-Sound.Sound");
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure is handed to LoggerUtils with a class name read from stack frame 2 and
            // is not rethrown, so the event keeps whatever cancel state was set before the error.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
