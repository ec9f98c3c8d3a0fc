// Stand-in server: a task of the stand-in scheduler, for both the Bukkit scheduler and the Folia-style schedulers.
package standin;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInTask implements BukkitTask {
    private static int nextId = 1;
    final int id = nextId++;
    final Plugin plugin;
    final boolean sync;
    final Consumer<StandInTask> body;
    final long period;
    long nextRun;
    private volatile boolean cancelled;

    StandInTask(Plugin plugin, boolean sync, Consumer<StandInTask> body, long nextRun, long period) {
        this.plugin = plugin;
        this.sync = sync;
        this.body = body;
        this.nextRun = nextRun;
        this.period = period;
    }

    @Override
    public int getTaskId() { return id; }

    @Override
    public Plugin getOwner() { return plugin; }

    // Folia's ScheduledTask member.
    public Plugin getOwningPlugin() { return plugin; }

    @Override
    public boolean isSync() { return sync; }

    @Override
    public boolean isCancelled() { return cancelled; }

    /**
     * Only sets the cancelled flag, whereas Bukkit's own task cancellation goes through the server
     * scheduler to remove the task.
     */
    @Override
    public void cancel() { cancelled = true; }
}
