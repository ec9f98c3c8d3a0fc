/*
 * Registers the CHECK-mode chat handler at a priority taken from Settings.Chat-Priority-Player,
 * using HIGH when that value is not an EventPriority name. The registration forwards each chat
 * event through a lambda executor to the static onAsyncPlayerChatTarget handler. Each call adds
 * one more registration, so it is meant to run once after the listeners file has been loaded.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;
import org.bukkit.event.EventPriority;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onAsyncPlayerChatTargetRegisterPriority
{
    public static void AsyncPlayerChatTargetRegisterPriority()
    {
        try
        {
            String asyncPlayerChatPriority = Variables.listenersFile.getString("Settings.Chat-Priority-Player").toUpperCase();
            EventPriority eventPriority;

            try
            {
                eventPriority = EventPriority.valueOf(asyncPlayerChatPriority);
            }
            catch(IllegalArgumentException invalidPriority)
            {
                // An unrecognised name such as "HIGHEST1" falls back here and a warning goes to
                // the console.
                eventPriority = EventPriority.HIGH;
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eInvalid chat priority in the Listeners.yml file at line Chat-Priority-Player. Default value HIGH has been set.");
            }

            Variables.getInstance().getServer().getPluginManager().registerEvent(org.bukkit.event.player.AsyncPlayerChatEvent.class, new onAsyncPlayerChatTarget(), eventPriority, (listener, event) ->
            {
                // The executor receives a plain Event, so the type is checked before the cast to
                // the chat event.
                if(event instanceof org.bukkit.event.player.AsyncPlayerChatEvent)
                {
                    onAsyncPlayerChatTarget.AsyncPlayerChatPlayer((org.bukkit.event.player.AsyncPlayerChatEvent) event);
                }
            }, Variables.getInstance());

        }
        catch(Throwable err)
        {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), err);
        }
    }
}
