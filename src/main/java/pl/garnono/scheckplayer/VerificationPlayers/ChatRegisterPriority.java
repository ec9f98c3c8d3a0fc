/*
 * Registers the chat handler in code so that its EventPriority comes from VerificationPlayer.yml
 * rather than from an annotation. The setting is Settings.Chat-Priority.Priority-Chat, with HIGH
 * as the default. Each call registers a new listener instance.
 */
package pl.garnono.scheckplayer.VerificationPlayers;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class ChatRegisterPriority {

    public static void chatRegisterPriority() {
        try {
            String priorityString = Variables.verificationPlayersFile.getString("Settings.Chat-Priority.Priority-Chat", "HIGH");

            EventPriority eventPriority;
            try {
                // Upper-casing with Locale.ROOT lets lowercase or mixed-case values resolve, for
                // example "monitor" to MONITOR, whatever the server's default locale.
                eventPriority = EventPriority.valueOf(priorityString.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException | NullPointerException exception) {
                eventPriority = EventPriority.HIGH;
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eInvalid chat priority in the VerificationPlayer.yml file at line Priority-Chat. Default value HIGH has been set.");
            }

            // The executor can receive events other than the one it was registered for, so it
            // checks with instanceof before casting. The new Chat() only serves as the listener
            // handle, because onPlayerChat is static.
            Variables.getInstance().getServer().getPluginManager().registerEvent(AsyncPlayerChatEvent.class, new Chat(), eventPriority, (listener, event) -> {
                if (event instanceof AsyncPlayerChatEvent) {
                    Chat.onPlayerChat((AsyncPlayerChatEvent)event);
                }
            }, Variables.getInstance());
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
