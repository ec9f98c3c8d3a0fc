/*
 * Common handle to cancel a scheduled task and query its state.
 */
package pl.garnono.scheckplayer.FoliaTasks.task;

import org.bukkit.plugin.Plugin;

public interface WrappedTask {
    public void cancel();

    public boolean isCancelled();

    public Plugin getOwningPlugin();

    public boolean isAsync();
}
