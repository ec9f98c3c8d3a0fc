/*
 * Prevents players under check from switching hotbar slots and, subject to several settings, tells
 * them and plays a sound. The handler leaves early at each gate in turn: the feature is off, the
 * player is not checked, messages are off, a world-change mute is pending, or the shared
 * per-player message delay has not yet passed. The configured sound name goes through a one-entry
 * static cache, so repeated events with the same name skip the enum lookup, and an invalid name is
 * remembered as invalid.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerItemHeldEvent implements Listener {

    /**
     * This is a one-entry cache keyed by the raw config string. cachedSoundValid tells a
     * remembered failure apart from a remembered match.
     */
    private static String cachedSoundName;
    private static Sound cachedSound;
    private static boolean cachedSoundValid;

    @EventHandler
    public void PlayerItemHeldEvent(PlayerItemHeldEvent event) {
        try {
            if (!Variables.listenersFile.getBoolean("Settings.Player-Item-Held-Enabled")) {
                return;
            }

            Player player = event.getPlayer();
            String playerName = player.getName();
            if (!Variables.checkedPlayers.contains(playerName)) {
                return;
            }

            // The slot change is cancelled before the message gates, so it is blocked even when no
            // message is sent.
            event.setCancelled(true);

            if (!Variables.listenersFile.getBoolean("Settings.Player-Item-Held-Enabled-Message")) {
                return;
            }

            // remove returns true only if the name was present. A pending world-change mute
            // therefore suppresses exactly one notice and is used up by it.
            if (Variables.worldChangeMute.remove(playerName)) {
                return;
            }

            // Seconds are compared as in the consume listener. With a delay of 2 and a notice at
            // 50, events at 50 and 51 stay silent and an event at 52 sends.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - Variables.getLastMessageTime(player)
                    < Variables.listenersFile.getInt("Settings.Player-Item-Held-Message-Delay")) {
                return;
            }

            // This is the same last-message time the consume listener uses, so sending here also
            // delays its notices.
            Variables.setLastMessageTime(player, currentTime);
            List<String> messages = LoadMessages.PlayerItemHeldBlocked;
            for (String message : messages) {
                player.sendMessage(ColorsUtils.c(message));
            }

            if (!Variables.listenersFile.getBoolean("Settings.Player-Item-Held-Sound.Enabled")) {
                return;
            }

            String soundName = Variables.listenersFile.getString("Settings.Player-Item-Held-Sound.Sound");
            // A null result covers both a missing or empty name and an unknown one, and both are
            // reported to the console below.
            Sound sound = resolveSound(soundName);
            if (sound != null) {
                float volume = (float) Variables.listenersFile.getDouble("Settings.Player-Item-Held-Sound.Volume");
                float pitch = (float) Variables.listenersFile.getDouble("Settings.Player-Item-Held-Sound.Pitch");
                player.playSound(player.getLocation(), sound, volume, pitch);
            } else {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6"
                        + soundName + " §cin file §6Listeners.yml §cunder key §6Settings.Player-Item-Held-Sound.Sound");
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    private static Sound resolveSound(String soundName) {
        if (soundName == null || soundName.isEmpty()) return null;
        // The cache compares the raw string while the lookup upper-cases it. A lower-case name and
        // its upper-case form each miss the cache once but resolve to the same sound.
        if (soundName.equals(cachedSoundName)) {
            return cachedSoundValid ? cachedSound : null;
        }

        try {
            cachedSound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT));
            cachedSoundName = soundName; // Save the name that matched
            cachedSoundValid = true;
            return cachedSound;
        } catch (IllegalArgumentException e) {
            // Failures are cached as well, so an invalid name is not parsed again on every slot
            // change. The handler still prints its console warning each time a notice would be
            // sent.
            cachedSound = null;
            cachedSoundName = soundName; // Also save if it doesn't match
            cachedSoundValid = false;
            return null;
        }
    }
}
