// Stand-in server: Folia's global-region, region, async and entity schedulers (Paper has them too), with the
// members the plug-in calls by reflection. All run on the stand-in's one tick loop; async times in wall-clock
// units are turned into ticks (50 ms each).
package standin;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public class FoliaScheduler {
    private final Entity entity;

    public FoliaScheduler(Entity entity) {
        this.entity = entity;
    }

    public static FoliaScheduler forEntity(Entity entity) { return new FoliaScheduler(entity); }

    private static StandInScheduler s() { return StandInServer.get().getScheduler(); }

    private static long ticks(long time, TimeUnit unit) { return (unit.toMillis(time) + 49) / 50; }

    private StandInTask entityTask(Plugin plugin, Consumer<Object> task, Runnable retired, long delay, long period) {
        if (entity == null || !entity.isValid()) {
            return null;
        }
        return s().schedule(plugin, true, t -> {
            if (entity.isValid()) {
                task.accept(t);
            } else {
                t.cancel();
                retired.run();
            }
        }, delay, period);
    }

    // Global region scheduler.
    public StandInTask run(Plugin plugin, Consumer<Object> task) { return s().schedule(plugin, true, task::accept, 0, 0); }

    public StandInTask runDelayed(Plugin plugin, Consumer<Object> task, long delay) { return s().schedule(plugin, true, task::accept, delay, 0); }

    public StandInTask runAtFixedRate(Plugin plugin, Consumer<Object> task, long delay, long period) { return s().schedule(plugin, true, task::accept, delay, period); }

    // Async scheduler.
    public StandInTask runNow(Plugin plugin, Consumer<Object> task) { return s().schedule(plugin, false, task::accept, 0, 0); }

    public StandInTask runDelayed(Plugin plugin, Consumer<Object> task, long delay, TimeUnit unit) { return s().schedule(plugin, false, task::accept, ticks(delay, unit), 0); }

    public StandInTask runAtFixedRate(Plugin plugin, Consumer<Object> task, long delay, long period, TimeUnit unit) {
        // The period is at least one tick, so a 10 ms period still runs once per tick here, where
        // Folia's async scheduler would repeat it every 10 ms of real time.
        return s().schedule(plugin, false, task::accept, ticks(delay, unit), Math.max(1, ticks(period, unit)));
    }

    // Region scheduler.
    public void execute(Plugin plugin, Location location, Runnable task) { s().queue(plugin, true, t -> task.run(), 0, 0); }

    /**
     * World and chunk coordinates are ignored, so region tasks run exactly like global ones,
     * unlike Folia, which runs them on the region that owns that chunk.
     */
    public StandInTask run(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<Object> task) { return run(plugin, task); }

    public StandInTask runDelayed(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<Object> task, long delay) { return runDelayed(plugin, task, delay); }

    public StandInTask runAtFixedRate(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<Object> task, long delay, long period) {
        return runAtFixedRate(plugin, task, delay, period);
    }

    // Entity scheduler: null once the entity is gone (retired); the retired callback runs if it goes later.
    public StandInTask run(Plugin plugin, Consumer<Object> task, Runnable retired) { return entityTask(plugin, task, retired, 0, 0); }

    public StandInTask runDelayed(Plugin plugin, Consumer<Object> task, Runnable retired, long delay) { return entityTask(plugin, task, retired, delay, 0); }

    public StandInTask runAtFixedRate(Plugin plugin, Consumer<Object> task, Runnable retired, long delay, long period) {
        return entityTask(plugin, task, retired, delay, period);
    }
}
