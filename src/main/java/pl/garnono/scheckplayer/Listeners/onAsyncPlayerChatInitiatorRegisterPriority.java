/*
 * Registers the initiator chat handler for AsyncPlayerChatEvent at the priority named in
 * Settings.Chat-Priority-Initiator, so its order relative to other chat listeners can be
 * configured.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onAsyncPlayerChatInitiatorRegisterPriority {

    public static void AsyncPlayerChatInitiatorRegisterPriority() {
        try {
            String priorityStr = Variables.listenersFile.getString("Settings.Chat-Priority-Initiator").toUpperCase();
            EventPriority priority;
            try {
                // The name is upper-cased first, so "lowest" maps to LOWEST; any unknown name
                // falls back to HIGH with a console warning.
                priority = EventPriority.valueOf(priorityStr);
            } catch (IllegalArgumentException e) {
                priority = EventPriority.HIGH;
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eInvalid chat priority in the Listeners.yml file at line Chat-Priority-Initiator. Default value HIGH has been set.");
            }

            // registerEvent lets the priority come from configuration. The executor receives a
            // plain Event, so the instanceof check is needed before the cast.
            Variables.getInstance().getServer().getPluginManager().registerEvent(AsyncPlayerChatEvent.class, new onAsyncPlayerChatInitiator(), priority, (listener, event) -> {
                if (event instanceof AsyncPlayerChatEvent) {
                    onAsyncPlayerChatInitiator.AsyncPlayerChatInitiator((AsyncPlayerChatEvent) event);
                }
            }, Variables.getInstance());
        } catch (Throwable ex) {
            // Logged under the caller's class name, taken from frame 2 of the current stack.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), ex);
        }
    }

}
