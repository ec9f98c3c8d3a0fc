/*
 * Filters chat from players who are under check and routes it privately instead of to public chat,
 * depending on the upper-cased Settings.Chat-Mode value: NORMAL and unknown values leave chat
 * alone, DISABLED blocks checked players outright, and CHECK delivers the message either to the
 * initiator alone or to nearby online players. In CHECK mode a message passes length checks, a
 * cooldown, file and Discord logging, admin notification and trigger-word matching, in that order,
 * before it is formatted and sent; a failing step cancels the event and returns. All settings are
 * read from the shared Variables configuration objects on every event. The handler is static and
 * is reached through the executor registered by onAsyncPlayerChatTargetRegisterPriority, and any
 * Throwable is passed to LoggerUtils instead of propagating.
 */
package pl.garnono.scheckplayer.Listeners;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import pl.garnono.scheckplayer.Checkings.CheckMaxMessagePlayerLength;
import pl.garnono.scheckplayer.Checkings.CheckMinMessagePlayerLength;
import pl.garnono.scheckplayer.DifferentMethods.ColorStripper;
import pl.garnono.scheckplayer.DifferentMethods.CooldownChatPlayer;
import pl.garnono.scheckplayer.DifferentMethods.ReplacePlaceholders;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.TriggerChatMessages;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.ChatPlayerLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.ChatPlayerLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.ChatPlayerNotifyAdmin;
import pl.garnono.scheckplayer.Utils.ClickableUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onAsyncPlayerChatTarget implements Listener
{

    /**
     * Time in epoch milliseconds of the last message accepted by the one-per-second fallback
     * throttle, keyed by player name; a ConcurrentHashMap because chat events can fire on threads
     * other than the main server thread.
     */
    public static Map<String, Long> lastSendTime = new ConcurrentHashMap<>();

    /**
     * Handles one chat event; it always lets the event through or cancels it, and never sends the
     * original message publicly once the CHECK branch has decided to deliver it privately.
     */
    public static void AsyncPlayerChatPlayer(org.bukkit.event.player.AsyncPlayerChatEvent e)
    {

        try
        {

            Player checkedPlayer = e.getPlayer();
            // Looks up who started the check on this player; the result is used only in CHECK
            // mode, where it must also be a Player.
            CommandSender sender = Variables.getInitiator(checkedPlayer);
            // A null initiator passes this cast unchanged; the instanceof test in CHECK mode then
            // keeps such an event out of the private routing.
            Player initiatorPlayer = (Player) sender;
            String chatMessage = e.getMessage();
            // Both radii are in blocks and are compared later against squared distances, so they
            // are squared before the comparison.
            int initiatorSeenRadius = Variables.listenersFile.getInt("Settings.Initiator-Seen-Messages-Player-Radius");
            int onlinePlayersSeenRadius = Variables.listenersFile.getInt("Settings.Online-Players-Seen-Messages-Player-Radius");

            switch(Variables.listenersFile.getString("Settings.Chat-Mode").toUpperCase())
            {
                // Nothing is changed, so the message reaches public chat as usual.
                case "NORMAL":
                    break;
                case "DISABLED":
                    // Only players listed in Variables.checkedPlayers are muted; each configured
                    // line is sent to them with %message% replaced by what they tried to say.
                    if(Variables.checkedPlayers.contains(checkedPlayer.getName()))
                    {
                        e.setCancelled(true);
                        if (Variables.listenersFile.getBoolean("Settings.Player-Chat-Enabled-Message"))
                        {
                            for (String chatPlayerBlocked : LoadMessages.PlayerChatBlocked)
                            {
                                checkedPlayer.sendMessage(ColorsUtils.c(chatPlayerBlocked.replace("%message%", chatMessage)));
                            }
                        }
                    }
                    break;
                case "CHECK":
                    // Private routing applies only when the speaker is being checked and the
                    // initiator resolved to an online Player.
                    if(Variables.checkedPlayers.contains(checkedPlayer.getName()) && sender instanceof Player)
                    {
                        // When global visibility is off, only the initiator sees the message,
                        // optionally limited by distance.
                        if(!Variables.listenersFile.getBoolean("Settings.Global-Message-Player-In-Check-Visibility-Enabled"))
                        {
                            // Passes if the radius limit is switched off, or if both players share
                            // a world and the squared distance is at most radius² − 2; with a
                            // radius of 5 the bound is 23, so the speaker must be within about 4.8
                            // blocks.
                            if(!Variables.listenersFile.getBoolean("Settings.Player-Message-Radius-Enabled") || (initiatorPlayer.getWorld() == checkedPlayer.getWorld() && initiatorPlayer.getLocation().distanceSquared(checkedPlayer.getLocation()) <= initiatorSeenRadius * initiatorSeenRadius - 2))
                            {
                                if(Variables.listenersFile.getBoolean("Settings.Max-Message-Player-Length-Blocked-Enabled"))
                                {
                                    // Each enabled check that reports true cancels the event and
                                    // returns, so later checks, logging and delivery are skipped
                                    // for that message.
                                    if(CheckMaxMessagePlayerLength.checkMaxMessagePlayerLength(checkedPlayer, chatMessage))
                                    {
                                        e.setCancelled(true);
                                        return;
                                    }
                                }
                                if(Variables.listenersFile.getBoolean("Settings.Min-Message-Player-Length-Blocked-Enabled"))
                                {
                                    if(CheckMinMessagePlayerLength.checkMinMessagePlayerLength(checkedPlayer, chatMessage))
                                    {
                                        e.setCancelled(true);
                                        return;
                                    }
                                }

                                if(Variables.listenersFile.getBoolean("Settings.Cooldown-Chat-Player-Enabled"))
                                {
                                    // The configured cooldown decides on its own; the one-second
                                    // fallback below runs only when this setting is off.
                                    if(CooldownChatPlayer.cooldownChatPlayer(checkedPlayer))
                                    {
                                        e.setCancelled(true);
                                        return;
                                    }
                                }
                                else
                                {
                                    // Without a configured cooldown, still allow at most one message per second
                                    long cooldownMillis = 1000;
                                    long currentTime = System.currentTimeMillis();
                                    // A player with no entry defaults to 0, so the first message
                                    // always passes; with the last send at 10000 ms and now at
                                    // 10500 ms the gap of 500 is under 1000, so the message is
                                    // dropped.
                                    if (currentTime - lastSendTime.getOrDefault(checkedPlayer.getName(), 0L) < cooldownMillis)
                                    {
                                        e.setCancelled(true);
                                        return;
                                    }
                                    // The time is stored only for messages that pass, so a dropped
                                    // message does not extend the wait.
                                    lastSendTime.put(checkedPlayer.getName(), currentTime);
                                }


                                // Recorded only after every blocking check has passed, so rejected
                                // messages leave this shared timestamp untouched.
                                Variables.lastMessageCooldownChatPlayer.put(checkedPlayer.getName(), System.currentTimeMillis());

                                if(Variables.fileLogsFormatsFile.getBoolean("Chat-Player-Logs-File.Enabled"))
                                {
                                    ChatPlayerLogs.chatPlayerLogs(checkedPlayer, chatMessage);
                                }

                                JsonObject chatPlayerLogsDiscord = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Player-Logs-Discord");
                                // The Discord log runs only when the JSON section exists, contains
                                // Enabled and that value is true, so a missing section skips it
                                // instead of failing.
                                if (chatPlayerLogsDiscord != null && chatPlayerLogsDiscord.has("Enabled") && chatPlayerLogsDiscord.get("Enabled").getAsBoolean())
                                {
                                    ChatPlayerLogsDiscord.chatPlayerLogsDiscord(checkedPlayer, chatMessage);
                                }
                                // The admin notification is sent for every message that reached
                                // this point, before trigger words are tested.
                                ChatPlayerNotifyAdmin.chatPlayerNotifyAdmin(checkedPlayer, chatMessage, initiatorPlayer);

                                boolean cancel = false;
                                if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Enabled"))
                                {
                                    List<String> triggerWords = Variables.triggerChatMessagesFile.getStringList("Trigger-Chat-Messages.Trigger-Words");
                                    String lowerCaseMessage = chatMessage.toLowerCase();

                                    for (String word : triggerWords)
                                    {
                                        String lowerCaseWord = word.toLowerCase();
                                        // The Exact-Match flag is read again for each word; with
                                        // it on, the whole trimmed, lower-cased message must equal
                                        // the word, so " Help " matches a trigger "help".
                                        if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Exact-Match"))
                                        {
                                            if (lowerCaseMessage.trim().equals(lowerCaseWord))
                                            {
                                                Variables.playerInChatMessageNoQuitServer.add("NoQuit");
                                                RunTitles.TitleTriggerWords(sender, checkedPlayer, word);
                                                TriggerChatMessages.triggerChatMessages(sender, checkedPlayer, word);
                                                cancel = true;
                                                break;
                                            }
                                        }
                                        else
                                        {
                                            // Without exact matching, the quoted word must appear
                                            // between word boundaries in the original,
                                            // case-sensitive message: a trigger "ss" matches "ss
                                            // now" but not "boss".
                                            if (chatMessage.matches(".*\\b" + Pattern.quote(word) + "\\b.*"))
                                            {
                                                // Only the first matching word fires its titles and
                                                // messages, because the loop breaks immediately
                                                // after it.
                                                Variables.playerInChatMessageNoQuitServer.add("NoQuit");
                                                RunTitles.TitleTriggerWords(sender, checkedPlayer, word);
                                                TriggerChatMessages.triggerChatMessages(sender, checkedPlayer, word);
                                                cancel = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A triggered message is swallowed entirely: it is not formatted,
                                // sent to either player, or accompanied by sounds.
                                if (cancel)
                                {
                                    e.setCancelled(true);
                                    return;
                                }

                                // Each configured template line produces one delivery to both
                                // players, so the sounds below also play once per line.
                                for(String chatPlayerMessageSeenInitiator : LoadMessages.ChatMessagesPlayerInCheckSeenInitiator)
                                {
                                    if (Variables.listenersFile.getBoolean("Settings.Remove-Colors-Player-Chat"))
                                    {
                                        // chatMessage is overwritten, so this line and every later
                                        // template line use the colour-stripped text.
                                        chatMessage = ColorStripper.stripColors(chatMessage);
                                    }

                                    // The literal %initiator-player%, %target-player% and
                                    // %messages% tokens are replaced first, then
                                    // ReplacePlaceholders runs on the result for the checked
                                    // player, and colour codes are applied last.
                                    String filledLine = ReplacePlaceholders.replacePlaceholders(chatPlayerMessageSeenInitiator.replace("%initiator-player%", initiatorPlayer.getName()).replace("%target-player%", checkedPlayer.getName()).replace("%messages%", chatMessage), checkedPlayer);
                                    String completeMessage = ColorsUtils.c(filledLine);

                                    // MANUAL turns clickable tags into components for the
                                    // initiator only while the checked player gets plain text; OFF
                                    // and any unrecognised mode send plain text to both.
                                    switch (Variables.commandArgStartFile.getString("Command-Arg-Start.Clickable-Messages-Tags.Mode").toUpperCase())
                                    {
                                        case "OFF":
                                        default:
                                            checkedPlayer.sendMessage(completeMessage);
                                            initiatorPlayer.sendMessage(completeMessage);
                                            break;
                                        case "MANUAL":
                                            checkedPlayer.sendMessage(completeMessage);
                                            initiatorPlayer.spigot().sendMessage(ClickableUtils.convertClickableTagsPart(completeMessage));
                                            break;
                                    }

                                    if(Variables.listenersFile.getBoolean("Settings.Sound-Player-On-Check.Enabled"))
                                    {
                                        try
                                        {
                                            String soundString = Variables.listenersFile.getString("Settings.Sound-Player-On-Check.Sound");
                                            float volume = (float) Variables.listenersFile.getDouble("Settings.Sound-Player-On-Check.Volume");
                                            float pitch = (float) Variables.listenersFile.getDouble("Settings.Sound-Player-On-Check.Pitch");
                                            // The configured name is upper-cased and looked up as
                                            // a Sound constant; an unknown name throws
                                            // IllegalArgumentException, which is reported to the
                                            // console without stopping delivery.
                                            Sound sound = Sound.valueOf(soundString.toUpperCase());
                                            checkedPlayer.playSound(checkedPlayer.getLocation(), sound, volume, pitch);
                                        }
                                        catch (IllegalArgumentException s)
                                        {
                                            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Sound-Player-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Sound-Player-On-Check.Sound");
                                        }
                                    }

                                    if (Variables.listenersFile.getBoolean("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Enabled"))
                                    {
                                        try
                                        {
                                            String soundString = Variables.listenersFile.getString("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound");
                                            float volume = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Volume");
                                            float pitch = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Pitch");
                                            Sound sound = Sound.valueOf(soundString.toUpperCase());
                                            initiatorPlayer.playSound(initiatorPlayer.getLocation(), sound, volume, pitch);
                                        }
                                        catch (IllegalArgumentException s)
                                        {
                                            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound");
                                        }
                                    }
                                }

                                // Cancelling after private delivery keeps the message out of
                                // public chat.
                                e.setCancelled(true);
                            }
                            else
                            {
                                // The initiator is out of range, so the checked player is told so,
                                // with the radius filled in, and the message is dropped by the
                                // cancel below.
                                for(String playerInCheckNoSeenMessage : LoadMessages.InitiatorNoSeenMessagesPlayer )
                                {
                                    checkedPlayer.sendMessage(ColorsUtils.c(playerInCheckNoSeenMessage.replace("%initiator-player%", initiatorPlayer.getName()).replace("%radius%", String.valueOf(initiatorSeenRadius))));
                                }
                            }

                            e.setCancelled(true);
                        }
                        else
                        {
                            // Set after the first nearby player has been served, so steps that
                            // must happen once per message are skipped for later listeners.
                            boolean flagSeenOnline = false;

                            for(Player playerInRadius : Bukkit.getOnlinePlayers())
                            {
                                // The speaker is excluded and players in other worlds are skipped
                                // before any distance is measured.
                                if(!playerInRadius.equals(checkedPlayer) && playerInRadius.getWorld() == checkedPlayer.getWorld())
                                {
                                    // Same bound as the initiator check: with a radius of 10 the
                                    // squared distance must be at most 98, roughly 9.9 blocks.
                                    if(playerInRadius.getLocation().distanceSquared(checkedPlayer.getLocation()) <= onlinePlayersSeenRadius * onlinePlayersSeenRadius - 2)
                                    {
                                        // The length checks repeat for each nearby player, but the
                                        // first failure cancels and returns, so they can only fail
                                        // while serving the first one.
                                        if(Variables.listenersFile.getBoolean("Settings.Max-Message-Player-Length-Blocked-Enabled"))
                                        {
                                            if(CheckMaxMessagePlayerLength.checkMaxMessagePlayerLength(checkedPlayer, chatMessage))
                                            {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }
                                        if(Variables.listenersFile.getBoolean("Settings.Min-Message-Player-Length-Blocked-Enabled"))
                                        {
                                            if(CheckMinMessagePlayerLength.checkMinMessagePlayerLength(checkedPlayer, chatMessage))
                                            {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }
                                        // The configured cooldown is consulted only for the first
                                        // listener; this branch has no one-second fallback
                                        // throttle.
                                        if(!flagSeenOnline && Variables.listenersFile.getBoolean("Settings.Cooldown-Chat-Player-Enabled"))
                                        {
                                            if(CooldownChatPlayer.cooldownChatPlayer(checkedPlayer))
                                            {
                                                e.setCancelled(true);
                                                return;
                                            }
                                        }

                                        // Unlike the logging and notification below, this
                                        // timestamp is refreshed for every nearby player.
                                        Variables.lastMessageCooldownChatPlayer.put(checkedPlayer.getName(), System.currentTimeMillis());
                                        if(!flagSeenOnline && Variables.fileLogsFormatsFile.getBoolean("Chat-Player-Logs-File.Enabled"))
                                        {
                                            ChatPlayerLogs.chatPlayerLogs(checkedPlayer, chatMessage);
                                        }

                                        JsonObject jsonObject = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Chat-Player-Logs-Discord");

                                        if (!flagSeenOnline && jsonObject != null && jsonObject.has("Enabled"))
                                        {
                                            boolean enabled = jsonObject.get("Enabled").getAsBoolean();
                                            if (enabled)
                                            {
                                                ChatPlayerLogsDiscord.chatPlayerLogsDiscord(checkedPlayer, chatMessage);
                                            }
                                        }
                                        if(!flagSeenOnline)
                                        {
                                            ChatPlayerNotifyAdmin.chatPlayerNotifyAdmin(checkedPlayer, chatMessage, initiatorPlayer);
                                        }

                                        // Trigger words are re-tested for each nearby player, but
                                        // a match cancels and returns while serving the first one,
                                        // so no listener receives a triggered message.
                                        boolean cancel = false;
                                        if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Enabled"))
                                        {
                                            List<String> triggerWords = Variables.triggerChatMessagesFile.getStringList("Trigger-Chat-Messages.Trigger-Words");
                                            String lowerCaseMessage = chatMessage.toLowerCase();

                                            for (String word : triggerWords)
                                            {
                                                String lowerCaseWord = word.toLowerCase();
                                                if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Exact-Match"))
                                                {
                                                    if (lowerCaseMessage.trim().equals(lowerCaseWord))
                                                    {
                                                        Variables.playerInChatMessageNoQuitServer.add("NoQuit");
                                                        RunTitles.TitleTriggerWords(sender, checkedPlayer, word);
                                                        TriggerChatMessages.triggerChatMessages(sender, checkedPlayer, word);
                                                        cancel = true;
                                                        break;
                                                    }
                                                }
                                                else
                                                {
                                                    if (chatMessage.matches(".*\\b" + Pattern.quote(word) + "\\b.*"))
                                                    {
                                                        Variables.playerInChatMessageNoQuitServer.add("NoQuit");
                                                        RunTitles.TitleTriggerWords(sender, checkedPlayer, word);
                                                        TriggerChatMessages.triggerChatMessages(sender, checkedPlayer, word);
                                                        cancel = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (cancel)
                                        {
                                            e.setCancelled(true);
                                            return;
                                        }

                                        // These sounds are not guarded by flagSeenOnline, so they
                                        // play once for each nearby player.
                                        if(Variables.listenersFile.getBoolean("Settings.Sound-Player-On-Check.Enabled"))
                                        {
                                            try
                                            {
                                                String soundString = Variables.listenersFile.getString("Settings.Sound-Player-On-Check.Sound");
                                                float volume = (float) Variables.listenersFile.getDouble("Settings.Sound-Player-On-Check.Volume");
                                                float pitch = (float) Variables.listenersFile.getDouble("Settings.Sound-Player-On-Check.Pitch");
                                                Sound sound = Sound.valueOf(soundString.toUpperCase());
                                                checkedPlayer.playSound(checkedPlayer.getLocation(), sound, volume, pitch);
                                            }
                                            catch (IllegalArgumentException s)
                                            {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Sound-Player-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Sound-Player-On-Check.Sound");
                                            }
                                        }

                                        if (Variables.listenersFile.getBoolean("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Enabled"))
                                        {
                                            try
                                            {
                                                String soundString = Variables.listenersFile.getString("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound");
                                                float volume = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Volume");
                                                float pitch = (float) Variables.listenersFile.getDouble("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Pitch");
                                                Sound sound = Sound.valueOf(soundString.toUpperCase());
                                                initiatorPlayer.playSound(initiatorPlayer.getLocation(), sound, volume, pitch);
                                            }
                                            catch(IllegalArgumentException s)
                                            {
                                                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cInvalid sound: §6" + Variables.listenersFile.getString("Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound") + " §cin file §6Listeners.yml §cunder key §6Settings.Receiving-Sound-Initiator-From-The-Player-On-Check.Sound");
                                            }
                                        }

                                        // Every template line goes to the current nearby player;
                                        // when several are in range each of them receives the full
                                        // set of lines.
                                        for(String playerChatOnlineMessage : LoadMessages.ChatMessagesPlayerInCheckSeenOnlinePlayers)
                                        {
                                            if(Variables.listenersFile.getBoolean("Settings.Remove-Colors-Player-Chat"))
                                            {
                                                chatMessage = ColorStripper.stripColors(chatMessage);
                                            }

                                            String completeMessage = ColorsUtils.c(ReplacePlaceholders.replacePlaceholders(playerChatOnlineMessage.replace("%target-player%", checkedPlayer.getName()).replace("%messages%", chatMessage).replace("%initiator-player%", initiatorPlayer.getName()), checkedPlayer));
                                            playerInRadius.sendMessage(completeMessage);

                                            // The checked player only gets their own message once, for the first nearby listener
                                            if(!flagSeenOnline)
                                            {
                                                checkedPlayer.sendMessage(completeMessage);
                                                e.setCancelled(true);
                                            }
                                        }
                                        // Marks that the first listener has been served, so the
                                        // once-only steps above are skipped from now on.
                                        flagSeenOnline = true;
                                    }
                                }
                            }

                            // No other player was in range, so the speaker is told the radius and
                            // the message is dropped.
                            if(!flagSeenOnline)
                            {
                                for(String playerNoSeenOnlinePlayers : LoadMessages.OnlinePlayersNoSeenMessagesPlayer)
                                {
                                    checkedPlayer.sendMessage(ColorsUtils.c(playerNoSeenOnlinePlayers.replace("%radius%", String.valueOf(onlinePlayersSeenRadius))));
                                }
                                e.setCancelled(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        catch (Throwable err)
        {
            // The class name at index 2 of the current thread's stack trace is passed to the
            // logger together with the error.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), err);
        }

    }
}
