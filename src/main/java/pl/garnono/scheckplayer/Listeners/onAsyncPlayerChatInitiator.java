/*
 * Routes chat from a player listed in Variables.chatInitiator to the player they are checking, and
 * optionally to nearby players, instead of public chat. The static handler is called by the
 * executor that onAsyncPlayerChatInitiatorRegisterPriority registers.
 * Settings.Global-Message-Initiator-In-Check-Visibility-Enabled picks one of two modes. Private
 * mode delivers only to the initiator and the target, with an optional range limit. Global mode
 * delivers to every online player within the online radius. Both modes run length checks,
 * cooldown, file and Discord logs, the admin notice and sounds, then format the LoadMessages lines
 * and cancel the event to keep the text out of normal chat.
 */
package pl.garnono.scheckplayer.Listeners;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import pl.garnono.scheckplayer.Checkings.CheckMaxMessageInitiatorLength;
import pl.garnono.scheckplayer.Checkings.CheckMinMessageInitiatorLength;
import pl.garnono.scheckplayer.DifferentMethods.ColorStripper;
import pl.garnono.scheckplayer.DifferentMethods.CooldownChatInitiator;
import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.ChatInitiatorLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.ChatInitiatorLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.ChatInitiatorNotifyAdmin;
import pl.garnono.scheckplayer.Utils.ClickableUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Implements Listener only so an instance can be handed to registerEvent; all the handling is in
 * the static method, and the class has no instance state.
 */
public class onAsyncPlayerChatInitiator implements Listener {

    /**
     * Last accepted send time per player name, used only by the fixed 1000 ms cooldown in private
     * mode when the configurable cooldown is off. It is a ConcurrentHashMap because
     * AsyncPlayerChatEvent can fire off the main thread.
     */
    public static Map<String, Long> lastSendTime = new ConcurrentHashMap<>();

    /**
     * Settings are read from Variables.listenersFile on every call rather than cached.
     * Non-initiators, initiators with no stored target, and initiators whose target is offline
     * fall through with the event untouched. Any Throwable is caught and logged, leaving the event
     * as it was at that moment.
     */
    public static void AsyncPlayerChatInitiator(AsyncPlayerChatEvent e) {
        try {
            if (Variables.listenersFile.getBoolean("Settings.Initiator-Chat-Enabled")) {
                Player p = e.getPlayer();
                String message = e.getMessage();

                // Both radii are in blocks and are compared against distanceSquared as
                // radius*radius - 2. For example, radius 10 admits a squared distance of at most
                // 98, so a player at 99 (about 9.95 blocks away) counts as out of range.
                int radius = Variables.listenersFile.getInt("Settings.Player-Seen-Messages-Initiator-Radius");
                int onlineRadius = Variables.listenersFile.getInt("Settings.Online-Players-Seen-Messages-Initiator-Radius");

                // The target name comes from playerCheckStartInitiatorTarget, keyed by the
                // initiator's name, and is resolved to a live Player through Bukkit.getPlayer.
                if (Variables.chatInitiator.contains(p.getName())) {
                    String checkedPlayer = Variables.playerCheckStartInitiatorTarget.get(p.getName());

                    if (checkedPlayer != null) {
                        Player checkedPlayerObject = Bukkit.getPlayer(checkedPlayer);

                        if (checkedPlayerObject != null && checkedPlayerObject.isOnline()) {
                            // Private mode: only the initiator and the checked player see the
                            // message. It ends unconditionally with the cancel and return below.
                            if (!Variables.listenersFile.getBoolean("Settings.Global-Message-Initiator-In-Check-Visibility-Enabled")) {

                                // With the radius enabled, the checked player must be in the initiator's world and within range
                                if (Variables.listenersFile.getBoolean("Settings.Initiator-Message-Radius-Enabled") && (checkedPlayerObject.getWorld() != p.getWorld() || !(checkedPlayerObject.getLocation().distanceSquared(p.getLocation()) <= radius * radius - 2))) {
                                    // Out of range or in another world: the initiator gets the
                                    // not-seen lines with %target-player% and %radius% filled in.
                                    // Nothing is logged, checked or delivered.
                                    for (String line : LoadMessages.PlayerNoSeenMessagesInitiator) {
                                        p.sendMessage(ColorsUtils.c(line.replace("%target-player%", checkedPlayerObject.getName()).replace("%radius%", String.valueOf(radius))));
                                    }
                                } else {

                                    // The length checks run before the cooldown and before
                                    // lastMessageCooldownChatInitiator is stamped, so a message
                                    // rejected for length does not restart that timer in this
                                    // method. Each checker returns true to reject.
                                    if (Variables.listenersFile.getBoolean("Settings.Max-Message-Initiator-Length-Blocked-Enabled")) {
                                        if (CheckMaxMessageInitiatorLength.checkMaxMessageInitiatorLength(p, message)) {
                                            e.setCancelled(true);
                                            return;
                                        }
                                    }

                                    if (Variables.listenersFile.getBoolean("Settings.Min-Message-Initiator-Length-Blocked-Enabled")) {
                                        if (CheckMinMessageInitiatorLength.checkMinMessageInitiatorLength(p, message)) {
                                            e.setCancelled(true);
                                            return;
                                        }
                                    }

                                    // With the configurable cooldown off, a fixed 1000 ms limit
                                    // applies. A send at t=5000 blocks others until t=6000, and
                                    // the stamp is refreshed only when a message passes. A
                                    // player's first message compares against the default 0 and so
                                    // passes.
                                    if (Variables.listenersFile.getBoolean("Settings.Cooldown-Chat-Initiator-Enabled")) {
                                        if (CooldownChatInitiator.cooldownChatInitiator(p)) {
                                            e.setCancelled(true);
                                            return;
                                        }
                                    } else {
                                        long cooldownTimeMillis = 1000;
                                        long currentTime = System.currentTimeMillis();
                                        long lastSendTimePlayer = lastSendTime.getOrDefault(p.getName(), 0L);

                                        if (currentTime - lastSendTimePlayer < cooldownTimeMillis) {
                                            e.setCancelled(true);
                                            return;
                                        } else {
                                            lastSendTime.put(p.getName(), currentTime);
                                        }
                                    }

                                    // Stamped for every accepted message, whichever cooldown
                                    // branch ran.
                                    Variables.lastMessageCooldownChatInitiator.put(p.getName(), System.currentTimeMillis());

                                    // Logging and the admin notice run once per message and before
                                    // colour stripping, so they receive the text exactly as typed.
                                    if (Variables.fileLogsFormatsFile.getBoolean("Chat-Initiator-Logs-File.Enabled")) {
                                        ChatInitiatorLogs.chatInitiatorLogs(p, message);
                                    }

                                    // The Discord switch is read from a JSON object; a missing
                                    // object or a missing Enabled key counts as disabled.
                                    JsonObject chatInitiatorLogsDiscord = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Initiator-Logs-Discord");
                                    if (chatInitiatorLogsDiscord != null && chatInitiatorLogsDiscord.has("Enabled") && chatInitiatorLogsDiscord.get("Enabled").getAsBoolean()) {
                                        ChatInitiatorLogsDiscord.chatInitiatorLogsDiscord(p, message);
                                    }
                                    ChatInitiatorNotifyAdmin.chatInitiatorNotifyAdmin(p, message, checkedPlayerObject);

                                    if (Variables.listenersFile.getBoolean("Settings.Remove-Colors-Initiator-Chat")) {
                                        message = ColorStripper.stripColors(message);
                                    }

                                    // Substitution order matters. The two player names go into the
                                    // template first, then replacePlaceholders runs for the
                                    // initiator, and the chat text goes in last. Because of this,
                                    // tokens the player types are never processed by
                                    // replacePlaceholders.
                                    for (final String line : LoadMessages.ChatMessagesInitiatorInCheckSeenPlayer) {
                                        String msg = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line.replace("%target-player%", checkedPlayerObject.getName())
                                                .replace("%initiator-player%", p.getName()), p)
                                                .replace("%messages%", message));

                                        // OFF and any unrecognised mode send plain text to both
                                        // players. MANUAL sends the checked player a clickable
                                        // component built from the line, while the initiator still
                                        // gets plain text.
                                        switch (Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Mode").toUpperCase()) {
                                            case "OFF":
                                                p.sendMessage(msg);
                                                checkedPlayerObject.sendMessage(msg);
                                                break;
                                            case "MANUAL":
                                                p.sendMessage(msg);
                                                checkedPlayerObject.spigot().sendMessage(ClickableUtils.convertClickableTagsPart(msg));
                                                break;
                                            default:
                                                p.sendMessage(msg);
                                                checkedPlayerObject.sendMessage(msg);
                                                break;
                                        }

                                        // This sound block and the next are inside the line loop,
                                        // so with a three-line template each sound plays three
                                        // times. An unknown sound name makes Sound.valueOf throw
                                        // IllegalArgumentException, which is reported to the
                                        // console without stopping delivery.
                                        if (Variables.listenersFile.getBoolean("Settings.Sound-Initiator-On-Check.Enabled")) {
                                            try {
                                                String config_soundTo = Variables.listenersFile.getString("Settings.Sound-Initiator-On-Check.Sound");
                                                float config_volume = (float) Variables.listenersFile.getDouble("Settings.Sound-Initiator-On-Check.Volume");
                                                float config_pitch = (float) Variables.listenersFile.getDouble("Settings.Sound-Initiator-On-Check.Pitch");

                                                Sound config_sound = Sound.valueOf(config_soundTo.toUpperCase());

                                                p.playSound(p.getLocation(), config_sound, config_volume, config_pitch);
                                            } catch (IllegalArgumentException ex) {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Sound-Initiator-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Sound-Initiator-On-Check.Sound");
                                            }
                                        }

                                        // Same handling for the sound the checked player hears.
                                        if (Variables.listenersFile.getBoolean("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Enabled")) {
                                            try {
                                                String config_soundTo = Variables.listenersFile.getString("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound");
                                                float config_volume = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Volume");
                                                float config_pitch = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Pitch");

                                                Sound config_sound = Sound.valueOf(config_soundTo.toUpperCase());

                                                checkedPlayerObject.playSound(checkedPlayerObject.getLocation(), config_sound, config_volume, config_pitch);
                                            } catch (IllegalArgumentException ex) {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound");
                                            }
                                        }

                                    }

                                    e.setCancelled(true);
                                }
                                // This cancel covers every private-mode outcome (delivered, out of
                                // range, or after the line loop), so the return below never lets
                                // the text reach public chat.
                                e.setCancelled(true);
                                return;
                            }

                            // Global mode: messageSentToPlayer becomes true after the first nearby
                            // player is served. The once-per-message steps (cooldown, logs, admin
                            // notice, sounds, and the copy to the initiator) are guarded by it, so
                            // later nearby players only receive the formatted lines.
                            boolean messageSentToPlayer = false;
                            for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
                                // The initiator is skipped. The checked player receives the
                                // message only if they too are inside onlineRadius, the same as
                                // anyone else.
                                if (!otherPlayer.equals(p)) {
                                    // Check if otherPlayer is in range of onlineRadius
                                    if (otherPlayer.getWorld() == p.getWorld() && otherPlayer.getLocation().distanceSquared(p.getLocation()) <= onlineRadius * onlineRadius - 2) {

                                        // The length checks repeat for each nearby player but
                                        // always see the same text. Any rejection therefore
                                        // happens at the first nearby player, before anything has
                                        // been sent.
                                        if (Variables.listenersFile.getBoolean("Settings.Max-Message-Initiator-Length-Blocked-Enabled")) {
                                            if (CheckMaxMessageInitiatorLength.checkMaxMessageInitiatorLength(p, message)) {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }

                                        if (Variables.listenersFile.getBoolean("Settings.Min-Message-Initiator-Length-Blocked-Enabled")) {
                                            if (CheckMinMessageInitiatorLength.checkMinMessageInitiatorLength(p, message)) {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }

                                        // There is no fixed 1000 ms fallback here. With the
                                        // configurable cooldown off, global mode applies no rate
                                        // limit in this method.
                                        if (!messageSentToPlayer && Variables.listenersFile.getBoolean("Settings.Cooldown-Chat-Initiator-Enabled")) {
                                            if (CooldownChatInitiator.cooldownChatInitiator(p)) {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }

                                        // Restamped once per nearby player; the values differ only
                                        // by how long the loop runs.
                                        Variables.lastMessageCooldownChatInitiator.put(p.getName(), System.currentTimeMillis());

                                        if (!messageSentToPlayer && Variables.fileLogsFormatsFile.getBoolean("Chat-Initiator-Logs-File.Enabled")) {
                                            ChatInitiatorLogs.chatInitiatorLogs(p, message);
                                        }

                                        JsonObject chatInitiatorLogsObject = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Initiator-Logs-Discord");

                                        if (!messageSentToPlayer && chatInitiatorLogsObject != null && chatInitiatorLogsObject.has("Enabled") && chatInitiatorLogsObject.get("Enabled").getAsBoolean()) {
                                            ChatInitiatorLogsDiscord.chatInitiatorLogsDiscord(p, message);
                                        }

                                        if (!messageSentToPlayer) {
                                            ChatInitiatorNotifyAdmin.chatInitiatorNotifyAdmin(p, message, checkedPlayerObject);
                                        }

                                        // Unlike private mode, the sounds here run outside the
                                        // line loop, so each plays once per message. The checked
                                        // player hears theirs even when they are not within
                                        // onlineRadius.
                                        if (!messageSentToPlayer && Variables.listenersFile.getBoolean("Settings.Sound-Initiator-On-Check.Enabled")) {
                                            try {
                                                String config_soundTo = Variables.listenersFile.getString("Settings.Sound-Initiator-On-Check.Sound");
                                                float config_volume = (float) Variables.listenersFile.getDouble("Settings.Sound-Initiator-On-Check.Volume");
                                                float config_pitch = (float) Variables.listenersFile.getDouble("Settings.Sound-Initiator-On-Check.Pitch");

                                                Sound config_sound = Sound.valueOf(config_soundTo.toUpperCase());

                                                p.playSound(p.getLocation(), config_sound, config_volume, config_pitch);
                                            } catch (IllegalArgumentException ex) {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Sound-Initiator-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Sound-Initiator-On-Check.Sound");
                                            }
                                        }

                                        if (!messageSentToPlayer && Variables.listenersFile.getBoolean("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Enabled")) {
                                            try {
                                                String config_soundTo = Variables.listenersFile.getString("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound");
                                                float config_volume = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Volume");
                                                float config_pitch = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Pitch");

                                                Sound config_sound = Sound.valueOf(config_soundTo.toUpperCase());

                                                checkedPlayerObject.playSound(checkedPlayerObject.getLocation(), config_sound, config_volume, config_pitch);
                                            } catch (IllegalArgumentException ex) {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Receiving-Sound-Player-From-The-Initiator-On-Check.Sound");
                                            }
                                        }

                                        // Every nearby player gets every line. Stripping sits
                                        // inside the loop, after the logs above, so the logs keep
                                        // colour codes.
                                        for (String line : LoadMessages.ChatMessagesInitiatorInCheckSeenOnlinePlayers) {
                                            if (Variables.listenersFile.getBoolean("Settings.Remove-Colors-Initiator-Chat")) {
                                                message = ColorStripper.stripColors(message);
                                            }

                                            String msg = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(line.replace("%target-player%", checkedPlayerObject.getName())
                                                    .replace("%initiator-player%", p.getName()), p)
                                                    .replace("%messages%", message));

                                            otherPlayer.sendMessage(msg);

                                            // The initiator's copy and the cancel happen only
                                            // while the first nearby player is served. With an
                                            // empty template nothing is cancelled, and the message
                                            // continues as normal chat.
                                            if (!messageSentToPlayer) {
                                                p.sendMessage(msg);
                                                e.setCancelled(true);
                                            }
                                        }

                                        messageSentToPlayer = true;
                                    }
                                }
                            }

                            // Nobody was within onlineRadius: the initiator is told, with %radius%
                            // filled in, and the message is suppressed.
                            if (!messageSentToPlayer) {
                                for (String line : LoadMessages.OnlinePlayersNoSeenMessagesInitiator) {
                                    p.sendMessage(ColorsUtils.c(line.replace("%radius%", String.valueOf(onlineRadius))));
                                }
                                e.setCancelled(true);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Frame 0 is getStackTrace and frame 1 is this method, so frame 2 names the class that
            // called into the handler.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), ex);
        }
    }
}
