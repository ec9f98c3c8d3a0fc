// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Class<? extends Event> type;
        final Listener listener;
        final EventPriority priority;
        final EventExecutor executor;
        final Plugin plugin;
        final boolean ignoreCancelled;

        Registration(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
            this.type = type;
            this.listener = listener;
            this.priority = priority;
            this.executor = executor;
            this.plugin = plugin;
            this.ignoreCancelled = ignoreCancelled;
        }
    }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Whether a plug-in's plugin.yml gives this permission to every player. */
    public boolean isDefaultTrue(String permission) {
        for (Plugin p : plugins.values()) {
            if (p.getDescription().getDefaultTruePermissions().contains(permission)) {
                return true;
            }
        }
        return false;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }

    public boolean isPluginEnabled(Plugin plugin) { return plugin != null && plugin.isEnabled(); }

    /**
     * Only disables the plug-in and drops its listeners; Bukkit's also cancels the plug-in's tasks
     * and unregisters its channels.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
        registrations.removeIf(r -> r.plugin == plugin);
    }

    @SuppressWarnings("unchecked")
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here; Bukkit also registers private handlers declared on
        // the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            registerEvent(type, listener, handler.priority(), (l, e) -> {
                try {
                    method.invoke(l, e);
                } catch (InvocationTargetException ex) {
                    throw new EventException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new EventException(ex);
                }
            }, plugin, handler.ignoreCancelled());
        }
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        registerEvent(type, listener, priority, executor, plugin, false);
    }

    /**
     * Registering for a disabled plug-in is accepted here; Bukkit throws
     * IllegalPluginAccessException.
     */
    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(type, listener, priority, executor, plugin, ignoreCancelled));
        registrations.sort(Comparator.comparing(r -> r.priority));
    }

    public void callEvent(Event event) {
        for (Registration r : new ArrayList<>(registrations)) {
            // Handlers match by isInstance, so one declared for a supertype event also fires;
            // Bukkit routes by the handler list of the declared class.
            if (!r.type.isInstance(event) || !r.plugin.isEnabled()) {
                continue;
            }
            if (r.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                r.executor.execute(r.listener, event);
            } catch (Throwable t) {
                Throwable cause = t instanceof EventException && t.getCause() != null ? t.getCause() : t;
                System.out.println("[server] Could not pass event " + event.getEventName() + " to " + r.plugin.getName() + ": " + cause);
                cause.printStackTrace(System.out);
            }
        }
    }
}
