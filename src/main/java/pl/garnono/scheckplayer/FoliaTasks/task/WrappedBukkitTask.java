/*
 * Adapts one Bukkit scheduler task to the WrappedTask handle; every method forwards to the held
 * BukkitTask.
 */
package pl.garnono.scheckplayer.FoliaTasks.task;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * A task of the Bukkit scheduler behind the common task handle.
 */
public class WrappedBukkitTask implements WrappedTask {
    private final BukkitTask task;

    public WrappedBukkitTask(BukkitTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        this.task.cancel();
    }

    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    @Override
    public Plugin getOwningPlugin() {
        return this.task.getOwner();
    }

    @Override
    public boolean isAsync() {
        // Bukkit reports whether a task is sync, so the async answer is its negation.
        return !this.task.isSync();
    }
}
