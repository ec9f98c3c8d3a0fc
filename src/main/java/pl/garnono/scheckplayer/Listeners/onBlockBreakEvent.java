/*
 * Cancels block breaking for players under check when Settings.Block-Break-Enabled is on. It also
 * sends them a throttled notice naming the block type, optionally with a sound. The throttle time
 * is kept per player through Variables.getLastMessageTime and setLastMessageTime, in whole
 * seconds. Errors are logged through LoggerUtils and never propagate to the server.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onBlockBreakEvent implements Listener
{
    @EventHandler
    public void BlockBreakEvent(org.bukkit.event.block.BlockBreakEvent e)
    {
        try
        {
            Player checkedPlayer = e.getPlayer();
            String blockBreak = e.getBlock().getType().name();

            // The break is blocked only when the setting is on and the player is listed in
            // Variables.checkedPlayers.
            if(Variables.listenersFile.getBoolean("Settings.Block-Break-Enabled"))
            {
                if(Variables.checkedPlayers.contains(checkedPlayer.getName()))
                {
                    // The break stays cancelled even when the notice is suppressed by the delay
                    // below.
                    e.setCancelled(true);
                    if (Variables.listenersFile.getBoolean("Settings.Block-Break-Enabled-Message"))
                    {
                        long currentSeconds = System.currentTimeMillis() / 1000L;
                        // Compares whole seconds against Block-Break-Message-Delay: with a delay
                        // of 3, a last notice at second 100 and now at 102, the gap of 2 is too
                        // short, so no message or sound is sent.
                        if (currentSeconds - Variables.getLastMessageTime(checkedPlayer) >= Variables.listenersFile.getInt("Settings.Block-Break-Message-Delay"))
                        {
                            // The time is stored before sending, and only when the notice actually
                            // goes out.
                            Variables.setLastMessageTime(checkedPlayer, currentSeconds);
                            for (String message5 : LoadMessages.BlockBreakBlocked)
                            {
                                checkedPlayer.sendMessage(ColorsUtils.c(message5.replace("%block-break%", blockBreak)));
                            }

                            if(Variables.listenersFile.getBoolean("Settings.Block-Break-Sound.Enabled"))
                            {
                                try
                                {
                                    // The name is not upper-cased here, so it must match the Sound
                                    // constant's case exactly or the console warning is printed.
                                    Sound sound = Sound.valueOf(Variables.listenersFile.getString("Settings.Block-Break-Sound.Sound"));
                                    float volume = (float) Variables.listenersFile.getDouble("Settings.Block-Break-Sound.Volume");
                                    float pitch = (float) Variables.listenersFile.getDouble("Settings.Block-Break-Sound.Pitch");
                                    checkedPlayer.playSound(checkedPlayer.getLocation(), sound, volume, pitch);
                                }
                                catch (IllegalArgumentException s)
                                {
                                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Block-Break-Sound.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Block-Break-Sound.Sound");
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable err)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), err);
        }
    }
}
