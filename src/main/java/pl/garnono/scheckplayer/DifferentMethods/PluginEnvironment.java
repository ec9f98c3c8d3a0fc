/*
 * Checks whether the current call stack holds a class loaded by a plugin class loader other than
 * the given plugin's own. If so, it prints a framed console warning asking for a full restart.
 * SecurityContext exposes the stack's classes. The static warningSent flag makes every call after
 * the first warning return at once.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginEnvironment {

    private static final SecurityContext SECURITY_CONTEXT = new SecurityContext();
    private static boolean warningSent;

    /**
     * The subclass exists because SecurityManager.getClassContext is protected; it returns the
     * classes of the methods currently executing, innermost first.
     */
    private static class SecurityContext extends SecurityManager {
        @SuppressWarnings("deprecation")
        @Override
        public Class<?>[] getClassContext() {
            return super.getClassContext();
        }
    }

    /*
     * Warns once when a class from another plugin class loader is on the call stack
     */
    public static void isLoadedByPlugMan(final JavaPlugin plugin) {
        if (plugin == null) {
            return;
        }

        if (warningSent) {
            return;
        }

        final ClassLoader correctLoader = plugin.getClass().getClassLoader();
        final Class<?>[] classes = SECURITY_CONTEXT.getClassContext();

        for (final Class<?> clazz : classes) {
            final ClassLoader loader = clazz.getClassLoader();
            // Classes from the bootstrap loader report a null loader and cannot match, so they are
            // skipped.
            if (loader == null) {
                continue;
            }

            // Matching is by the loader's class name, so any loader whose class name contains
            // PluginClassLoader and is not this plugin's own triggers the warning.
            if (!loader.equals(correctLoader) && loader.getClass().getName().contains("PluginClassLoader")) {
                sendWarning();
                return;
            }
        }
    }

    private static void sendWarning() {
        // Set before printing so the early return in isLoadedByPlugMan suppresses any repeat.
        warningSent = true;
        final String prefix = Variables.pluginName + " \u00A78- ";
        final String separator = prefix + "\u00A7d\u00A7l##################################################";

        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7e");
        Bukkit.getConsoleSender().sendMessage(separator);
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7e");
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7c\u00A7lThis plugin was forcibly loaded by another plugin.");
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7c\u00A7lThis is UNSAFE and will cause critical errors!");
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7e");
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7c\u00A7lPLEASE RESTART THE SERVER COMPLETELY");
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7e");
        Bukkit.getConsoleSender().sendMessage(separator);
        Bukkit.getConsoleSender().sendMessage(prefix + "\u00A7e");
    }
}
