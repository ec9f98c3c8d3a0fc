// Stand-in server: the scheduler. Every task, asynchronous ones included, runs on the server's tick, so a run
// is deterministic: the live server ticks 20 times a second, a test calls tick() itself.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final List<StandInTask> tasks = new ArrayList<>();
    private long currentTick;

    public synchronized StandInTask schedule(Plugin plugin, boolean sync, Consumer<StandInTask> body, long delay, long period) {
        // Bukkit throws IllegalPluginAccessException with this message; here it is an
        // IllegalStateException, so a catch of the Bukkit type will not see it.
        if (plugin == null || !plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        return queue(plugin, sync, body, delay, period);
    }

    /** Queues a task whatever the plug-in's state, as Folia's region execute does. */
    public synchronized StandInTask queue(Plugin plugin, boolean sync, Consumer<StandInTask> body, long delay, long period) {
        StandInTask task = new StandInTask(plugin, sync, body, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private BukkitTask schedule(Plugin plugin, boolean sync, Runnable r, long delay, long period) {
        return schedule(plugin, sync, t -> r.run(), delay, period);
    }

    /** Advances the server by one tick, running every task that is due. */
    public void tick() {
        List<StandInTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (StandInTask t : tasks) {
                if (!t.isCancelled() && t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
        }
        for (StandInTask t : due) {
            if (t.isCancelled() || !t.plugin.isEnabled()) {
                continue;
            }
            try {
                t.body.accept(t);
            } catch (Throwable e) {
                System.out.println("[server] Task #" + t.id + " for " + t.plugin.getName() + " generated an exception: " + e);
                e.printStackTrace(System.out);
            }
            if (t.period > 0) {
                t.nextRun = currentTick + t.period;
            } else {
                t.cancel();
            }
        }
        synchronized (this) {
            tasks.removeIf(StandInTask::isCancelled);
        }
    }

    public synchronized long getCurrentTick() { return currentTick; }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, true, task, 0, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, true, task, delay, 0); }

    /**
     * Any period under 1, negative included, becomes 1 and the task repeats every tick, whereas
     * Bukkit's scheduler runs a task with a negative period only once.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, true, task, delay, Math.max(1, period)); }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, false, task, 0, 0); }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, false, task, delay, 0); }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, false, task, delay, Math.max(1, period)); }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (StandInTask t : tasks) {
            if (t.id == taskId) {
                t.cancel();
            }
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (StandInTask t : tasks) {
            if (t.plugin == plugin) {
                t.cancel();
            }
        }
    }
}
