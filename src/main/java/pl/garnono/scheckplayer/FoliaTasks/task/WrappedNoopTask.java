package pl.garnono.scheckplayer.FoliaTasks.task;

import org.bukkit.plugin.Plugin;

/**
 * A task handle for work that was never scheduled; it only remembers whether it was cancelled.
 */
public class WrappedNoopTask implements WrappedTask {
    private final Plugin plugin;
    private final boolean async;
    private volatile boolean cancelled;

    public WrappedNoopTask(Plugin plugin, boolean async) {
        this.plugin = plugin;
        this.async = async;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public Plugin getOwningPlugin() {
        return this.plugin;
    }

    @Override
    public boolean isAsync() {
        return this.async;
    }
}
