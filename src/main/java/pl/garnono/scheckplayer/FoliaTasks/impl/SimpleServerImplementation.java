/*
 * Schedules plugin work either on Folia's global-region, async, region and entity schedulers,
 * which it reaches through reflection, or on the Bukkit scheduler when the implementation type is
 * not FOLIA or the Folia call fails or returns null. Every public run method funnels into
 * scheduleGlobal, scheduleLocation or scheduleEntity, and each of those tries its Folia variant
 * first. Each scheduled handle is recorded in one shared concurrent set, so cancelAllTasks and
 * getAllTasks can see it. A one-shot task and its published handle coordinate through an
 * AtomicReference holder, so the handle leaves the set once the run finishes, whichever of the two
 * happens first. Futures returned by the immediate-run methods complete when the task body returns
 * or throws.
 */
package pl.garnono.scheckplayer.FoliaTasks.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

import pl.garnono.scheckplayer.FoliaTasks.enums.EntityTaskResult;
import pl.garnono.scheckplayer.FoliaTasks.enums.ImplementationType;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedBukkitTask;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedNoopTask;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedReflectiveTask;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;

public class SimpleServerImplementation implements ServerImplementation {

    private final Plugin plugin;
    /**
     * Fixed at construction; when false, the reflective Folia paths are never attempted.
     */
    private final boolean folia;
    /**
     * Concurrent set of handles created by track or publish; entries leave it through cancelTask,
     * or through finishOneShot and publish once a one-shot run has finished, so repeating tasks
     * stay until cancelled.
     */
    private final Set<WrappedTask> tasks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public SimpleServerImplementation(Plugin plugin, ImplementationType implementationType) {
        this.plugin = plugin;
        // Any type other than FOLIA sends all scheduling straight to the Bukkit scheduler.
        this.folia = implementationType == ImplementationType.FOLIA;
    }

    @Override
    public CompletableFuture<Void> runNextTick(Consumer<WrappedTask> task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // A zero delay with a millisecond unit converts to 0 ticks, so this takes the immediate
        // branch; the handle is discarded and the caller only observes the future.
        scheduleGlobal(wrapFuture(task, future), false, 0L, 0L, false, TimeUnit.MILLISECONDS);
        return future;
    }

    @Override
    public CompletableFuture<Void> runAsync(Consumer<WrappedTask> task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        scheduleGlobal(wrapFuture(task, future), true, 0L, 0L, false, TimeUnit.MILLISECONDS);
        return future;
    }

    /**
     * These overloads only fix the flags: a null unit means the delay and period are already
     * ticks, Runnable forms return the handle and Consumer forms drop it.
     */
    @Override public WrappedTask runLater(Runnable runnable, long delayTicks) { return scheduleGlobal(toConsumer(runnable), false, delayTicks, 0L, false, null); }
    @Override public void runLater(Consumer<WrappedTask> task, long delayTicks) { scheduleGlobal(task, false, delayTicks, 0L, false, null); }
    @Override public WrappedTask runLater(Runnable runnable, long delay, TimeUnit unit) { return scheduleGlobal(toConsumer(runnable), false, delay, 0L, false, unit); }
    @Override public void runLater(Consumer<WrappedTask> task, long delay, TimeUnit unit) { scheduleGlobal(task, false, delay, 0L, false, unit); }
    @Override public WrappedTask runLaterAsync(Runnable runnable, long delayTicks) { return scheduleGlobal(toConsumer(runnable), true, delayTicks, 0L, false, null); }
    @Override public void runLaterAsync(Consumer<WrappedTask> task, long delayTicks) { scheduleGlobal(task, true, delayTicks, 0L, false, null); }
    @Override public WrappedTask runLaterAsync(Runnable runnable, long delay, TimeUnit unit) { return scheduleGlobal(toConsumer(runnable), true, delay, 0L, false, unit); }
    @Override public void runLaterAsync(Consumer<WrappedTask> task, long delay, TimeUnit unit) { scheduleGlobal(task, true, delay, 0L, false, unit); }
    @Override public WrappedTask runTimer(Runnable runnable, long delayTicks, long periodTicks) { return scheduleGlobal(toConsumer(runnable), false, delayTicks, periodTicks, true, null); }
    @Override public void runTimer(Consumer<WrappedTask> task, long delayTicks, long periodTicks) { scheduleGlobal(task, false, delayTicks, periodTicks, true, null); }
    @Override public WrappedTask runTimer(Runnable runnable, long delay, long period, TimeUnit unit) { return scheduleGlobal(toConsumer(runnable), false, delay, period, true, unit); }
    @Override public void runTimer(Consumer<WrappedTask> task, long delay, long period, TimeUnit unit) { scheduleGlobal(task, false, delay, period, true, unit); }
    @Override public WrappedTask runTimerAsync(Runnable runnable, long delayTicks, long periodTicks) { return scheduleGlobal(toConsumer(runnable), true, delayTicks, periodTicks, true, null); }
    @Override public void runTimerAsync(Consumer<WrappedTask> task, long delayTicks, long periodTicks) { scheduleGlobal(task, true, delayTicks, periodTicks, true, null); }
    @Override public WrappedTask runTimerAsync(Runnable runnable, long delay, long period, TimeUnit unit) { return scheduleGlobal(toConsumer(runnable), true, delay, period, true, unit); }
    @Override public void runTimerAsync(Consumer<WrappedTask> task, long delay, long period, TimeUnit unit) { scheduleGlobal(task, true, delay, period, true, unit); }

    @Override
    public CompletableFuture<Void> runAtLocation(Location location, Consumer<WrappedTask> task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // A null location or one without a world still runs, but on the Bukkit main-thread
        // scheduler with no region.
        scheduleLocation(location, wrapFuture(task, future), 0L, 0L, false, TimeUnit.MILLISECONDS);
        return future;
    }

    @Override public WrappedTask runAtLocationLater(Location location, Runnable runnable, long delayTicks) { return scheduleLocation(location, toConsumer(runnable), delayTicks, 0L, false, null); }
    @Override public void runAtLocationLater(Location location, Consumer<WrappedTask> task, long delayTicks) { scheduleLocation(location, task, delayTicks, 0L, false, null); }
    @Override public WrappedTask runAtLocationLater(Location location, Runnable runnable, long delay, TimeUnit unit) { return scheduleLocation(location, toConsumer(runnable), delay, 0L, false, unit); }
    @Override public void runAtLocationLater(Location location, Consumer<WrappedTask> task, long delay, TimeUnit unit) { scheduleLocation(location, task, delay, 0L, false, unit); }
    @Override public WrappedTask runAtLocationTimer(Location location, Runnable runnable, long delayTicks, long periodTicks) { return scheduleLocation(location, toConsumer(runnable), delayTicks, periodTicks, true, null); }
    @Override public void runAtLocationTimer(Location location, Consumer<WrappedTask> task, long delayTicks, long periodTicks) { scheduleLocation(location, task, delayTicks, periodTicks, true, null); }
    @Override public WrappedTask runAtLocationTimer(Location location, Runnable runnable, long delay, long period, TimeUnit unit) { return scheduleLocation(location, toConsumer(runnable), delay, period, true, unit); }
    @Override public void runAtLocationTimer(Location location, Consumer<WrappedTask> task, long delay, long period, TimeUnit unit) { scheduleLocation(location, task, delay, period, true, unit); }

    @Override
    public CompletableFuture<EntityTaskResult> runAtEntity(Entity entity, Consumer<WrappedTask> task) {
        // A null fallback means a retired entity only completes the future with ENTITY_RETIRED.
        return runAtEntityWithFallback(entity, task, null);
    }

    @Override
    public CompletableFuture<EntityTaskResult> runAtEntityWithFallback(Entity entity, Consumer<WrappedTask> task, Runnable fallback) {
        CompletableFuture<EntityTaskResult> future = new CompletableFuture<>();
        // The future completes when the task runs, or with ENTITY_RETIRED when the fallback runs. A
        // failure completes it exceptionally and is rethrown so the scheduler still sees the error.
        WrappedTask scheduled = scheduleEntity(entity, wrapped -> {
            try {
                task.accept(wrapped);
                future.complete(EntityTaskResult.SUCCESS);
            } catch (Throwable throwable) {
                future.completeExceptionally(throwable);
                throwUnchecked(throwable);
            }
        }, () -> {
            try {
                if (fallback != null) {
                    fallback.run();
                }
            } finally {
                future.complete(EntityTaskResult.ENTITY_RETIRED);
            }
        }, 0L, 0L, false, TimeUnit.MILLISECONDS);
        // A cancelled handle is what scheduleFoliaEntity returns when the entity scheduler refused
        // the task; if the fallback already completed the future, this second complete call has no
        // effect.
        if (scheduled == null || scheduled.isCancelled()) {
            future.complete(EntityTaskResult.ENTITY_RETIRED);
        }
        return future;
    }

    /**
     * Same funnel for entities; the fallback only matters on the Folia path or when the entity is
     * null.
     */
    @Override public WrappedTask runAtEntityLater(Entity entity, Runnable runnable, long delayTicks) { return scheduleEntity(entity, toConsumer(runnable), null, delayTicks, 0L, false, null); }
    @Override public WrappedTask runAtEntityLater(Entity entity, Runnable runnable, Runnable fallback, long delayTicks) { return scheduleEntity(entity, toConsumer(runnable), fallback, delayTicks, 0L, false, null); }
    @Override public void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, long delayTicks) { scheduleEntity(entity, task, null, delayTicks, 0L, false, null); }
    @Override public void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delayTicks) { scheduleEntity(entity, task, fallback, delayTicks, 0L, false, null); }
    @Override public WrappedTask runAtEntityLater(Entity entity, Runnable runnable, long delay, TimeUnit unit) { return scheduleEntity(entity, toConsumer(runnable), null, delay, 0L, false, unit); }
    @Override public void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, long delay, TimeUnit unit) { scheduleEntity(entity, task, null, delay, 0L, false, unit); }
    @Override public WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, long delayTicks, long periodTicks) { return scheduleEntity(entity, toConsumer(runnable), null, delayTicks, periodTicks, true, null); }
    @Override public WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, Runnable fallback, long delayTicks, long periodTicks) { return scheduleEntity(entity, toConsumer(runnable), fallback, delayTicks, periodTicks, true, null); }
    @Override public void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, long delayTicks, long periodTicks) { scheduleEntity(entity, task, null, delayTicks, periodTicks, true, null); }
    @Override public void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delayTicks, long periodTicks) { scheduleEntity(entity, task, fallback, delayTicks, periodTicks, true, null); }
    @Override public WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, long delay, long period, TimeUnit unit) { return scheduleEntity(entity, toConsumer(runnable), null, delay, period, true, unit); }
    @Override public void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, long delay, long period, TimeUnit unit) { scheduleEntity(entity, task, null, delay, period, true, unit); }

    @Override
    public void cancelTask(WrappedTask task) {
        // A null handle is ignored.
        if (task == null) return;
        task.cancel();
        // Removal happens after cancel, so a handle stays visible in getAllTasks until its cancel
        // call has returned.
        tasks.remove(task);
    }

    @Override
    public void cancelAllTasks() {
        // Walks a snapshot copy, so the removals made by cancelTask do not run against the live
        // set during the loop.
        for (WrappedTask task : new ArrayList<>(tasks)) {
            cancelTask(task);
        }
    }

    /**
     * Returns a copy; later scheduling or cancelling does not change the returned list.
     */
    @Override public List<WrappedTask> getAllTasks() { return new ArrayList<>(tasks); }
    /**
     * Only handles scheduled or wrapped through this instance are listed, the same as getAllTasks.
     */
    @Override public List<WrappedTask> getAllServerTasks() { return getAllTasks(); }
    @Override public Player getPlayer(String name) { return Bukkit.getPlayer(name); }
    @Override public Player getPlayerExact(String name) { return Bukkit.getPlayerExact(name); }
    @Override public Player getPlayer(UUID uuid) { return Bukkit.getPlayer(uuid); }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Player player, Location location) {
        // Missing input yields an already completed false rather than an exception.
        if (player == null || location == null) {
            return CompletableFuture.completedFuture(false);
        }
        try {
            // Looks up a public teleportAsync(Location) on the player's runtime class; any
            // failure, including the method not existing, falls through to the scheduled teleport
            // below.
            Object result = player.getClass().getMethod("teleportAsync", Location.class).invoke(player, location);
            if (result instanceof CompletableFuture<?>) {
                // Unchecked cast: the returned future is handed back as is, without checking its
                // element type.
                return (CompletableFuture<Boolean>) result;
            }
        } catch (Throwable ignored) {
        }
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // The teleport runs on the thread that owns the player. If the player is retired, the task
        // never runs and this future completes with false; a failed teleport completes it
        // exceptionally.
        runAtEntity(player, task -> future.complete(player.teleport(location))).whenComplete((result, error) -> {
            if (error != null) {
                future.completeExceptionally(error);
            } else {
                // runAtEntity completes only after the task body has returned, so when the
                // teleport ran its result is already set and this complete(false) changes nothing;
                // it only takes effect on the retired path.
                future.complete(false);
            }
        });
        return future;
    }

    @Override
    public WrappedTask wrapTask(Object task) {
        if (task instanceof WrappedTask) {
            // An existing handle is returned unchanged and is not tracked again.
            return (WrappedTask) task;
        }
        if (task instanceof BukkitTask) {
            // Bukkit tasks get the Bukkit wrapper and join the tracked set, so cancelAllTasks
            // reaches them.
            return track(new WrappedBukkitTask((BukkitTask) task));
        }
        // Any other object, Folia task objects included, is wrapped reflectively and treated as a
        // non-async task.
        return track(new WrappedReflectiveTask(task, plugin, false));
    }

    private WrappedTask scheduleGlobal(Consumer<WrappedTask> task, boolean async, long delay, long period, boolean repeating, TimeUnit unit) {
        // A null from the Folia path means the scheduler lookup or the reflective call failed, so
        // the Bukkit scheduler is used instead.
        if (folia) {
            WrappedTask foliaTask = scheduleFoliaGlobal(task, async, delay, period, repeating, unit);
            if (foliaTask != null) {
                return foliaTask;
            }
        }
        return scheduleBukkit(task, async, delay, period, repeating, unit);
    }

    private WrappedTask scheduleLocation(Location location, Consumer<WrappedTask> task, long delay, long period, boolean repeating, TimeUnit unit) {
        // Region scheduling needs a world and chunk coordinates, so a location without a world
        // goes straight to the Bukkit path.
        if (folia && location != null && location.getWorld() != null) {
            WrappedTask foliaTask = scheduleFoliaLocation(location, task, delay, period, repeating, unit);
            if (foliaTask != null) {
                return foliaTask;
            }
        }
        // The Bukkit fallback always runs on the main thread and ignores the location.
        return scheduleBukkit(task, false, delay, period, repeating, unit);
    }

    private WrappedTask scheduleEntity(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delay, long period, boolean repeating, TimeUnit unit) {
        if (folia && entity != null) {
            WrappedTask foliaTask = scheduleFoliaEntity(entity, task, fallback, delay, period, repeating, unit);
            if (foliaTask != null) {
                return foliaTask;
            }
        }
        // Reached with a null entity on either platform: the fallback runs at once on the calling
        // thread and an untracked no-op handle, not cancelled, is returned.
        if (entity == null) {
            if (fallback != null) {
                fallback.run();
            }
            return new WrappedNoopTask(plugin, false);
        }
        // Off Folia the entity is not consulted at all and the fallback is never run.
        return scheduleBukkit(task, false, delay, period, repeating, unit);
    }

    private WrappedTask scheduleBukkit(Consumer<WrappedTask> task, boolean async, long delay, long period, boolean repeating, TimeUnit unit) {
        // The runnable may start before the holder is filled below, for example on an async thread
        // right after scheduling. In that window the task receives a fresh no-op handle instead of
        // the tracked one, so cancelling from inside that first run does not reach the Bukkit
        // task.
        AtomicReference<WrappedTask> holder = new AtomicReference<>();
        Runnable runnable = () -> {
            WrappedTask wrapped = holder.get();
            if (wrapped == null) {
                wrapped = new WrappedNoopTask(plugin, async);
            }
            try {
                task.accept(wrapped);
            } finally {
                // Runs even when the task throws, so a failing one-shot run still leaves the
                // tracked set.
                finishOneShot(holder, repeating);
            }
        };

        // Example: 3 seconds in SECONDS is 3000 ms, which toTicks turns into 60 ticks; with a null
        // unit the value is used as ticks.
        long delayTicks = toTicks(delay, unit);
        // Clamped to at least 1 tick for the repeating schedulers; for one-shot tasks the value is
        // computed but not passed on.
        long periodTicks = Math.max(1L, toTicks(period, unit));
        BukkitTask bukkitTask;
        if (repeating) {
            bukkitTask = async
                    ? Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, runnable, delayTicks, periodTicks)
                    : Bukkit.getScheduler().runTaskTimer(plugin, runnable, delayTicks, periodTicks);
        } else if (delayTicks <= 0L) {
            bukkitTask = async
                    ? Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable)
                    : Bukkit.getScheduler().runTask(plugin, runnable);
        } else {
            bukkitTask = async
                    ? Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, delayTicks)
                    : Bukkit.getScheduler().runTaskLater(plugin, runnable, delayTicks);
        }

        // publish fills the holder, or untracks the handle straight away if a one-shot run already
        // finished in the meantime.
        WrappedTask wrappedTask = publish(new WrappedBukkitTask(bukkitTask), holder);
        return wrappedTask;
    }

    private WrappedTask scheduleFoliaGlobal(Consumer<WrappedTask> task, boolean async, long delay, long period, boolean repeating, TimeUnit unit) {
        try {
            // Async work goes to the async scheduler, everything else to the global region
            // scheduler; a null result means the platform offered none.
            Object scheduler = callStatic(Bukkit.class, async ? "getAsyncScheduler" : "getGlobalRegionScheduler");
            if (scheduler == null) {
                return null;
            }

            AtomicReference<WrappedTask> holder = new AtomicReference<>();
            Consumer<Object> consumer = foliaConsumer(task, holder, async, repeating);
            Object obj;
            if (async) {
                // The async scheduler takes wall-clock time, so tick values are turned into
                // milliseconds, for example 20 ticks into 1000 ms.
                TimeUnit effectiveUnit = unit == null ? TimeUnit.MILLISECONDS : unit;
                long effectiveDelay = unit == null ? ticksToMillis(delay) : delay;
                long effectivePeriod = unit == null ? ticksToMillis(period) : period;
                if (repeating) {
                    // Delay is clamped to at least 0 and period to at least 1 in whatever unit is
                    // in effect.
                    obj = invoke(scheduler, "runAtFixedRate",
                            new Class[]{Plugin.class, Consumer.class, long.class, long.class, TimeUnit.class},
                            plugin, consumer, Math.max(0L, effectiveDelay), Math.max(1L, effectivePeriod), effectiveUnit);
                } else if (effectiveDelay <= 0L) {
                    obj = invoke(scheduler, "runNow", new Class[]{Plugin.class, Consumer.class}, plugin, consumer);
                } else {
                    obj = invoke(scheduler, "runDelayed",
                            new Class[]{Plugin.class, Consumer.class, long.class, TimeUnit.class},
                            plugin, consumer, Math.max(0L, effectiveDelay), effectiveUnit);
                }
            } else {
                // The global region scheduler counts in ticks, so unit values are rounded up to
                // ticks as in the Bukkit path.
                long delayTicks = toTicks(delay, unit);
                long periodTicks = Math.max(1L, toTicks(period, unit));
                if (repeating) {
                    // Fixed-rate global tasks start after at least 1 tick, so a requested delay of
                    // 0 becomes 1.
                    obj = invoke(scheduler, "runAtFixedRate",
                            new Class[]{Plugin.class, Consumer.class, long.class, long.class},
                            plugin, consumer, Math.max(1L, delayTicks), periodTicks);
                } else if (delayTicks <= 0L) {
                    obj = invoke(scheduler, "run", new Class[]{Plugin.class, Consumer.class}, plugin, consumer);
                } else {
                    obj = invoke(scheduler, "runDelayed",
                            new Class[]{Plugin.class, Consumer.class, long.class},
                            plugin, consumer, delayTicks);
                }
            }

            // The holder is published only after the reflective call returns a task object; a null
            // object sends the caller to the Bukkit fallback.
            return obj == null ? null : publish(new WrappedReflectiveTask(obj, plugin, async), holder);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private WrappedTask scheduleFoliaLocation(Location location, Consumer<WrappedTask> task, long delay, long period, boolean repeating, TimeUnit unit) {
        try {
            Object scheduler = callStatic(Bukkit.class, "getRegionScheduler");
            if (scheduler == null) {
                return null;
            }
            World world = location.getWorld();
            // Block to chunk coordinates by an arithmetic shift, which rounds toward negative
            // infinity: block 37 gives chunk 2, block -1 gives chunk -1.
            int chunkX = location.getBlockX() >> 4;
            int chunkZ = location.getBlockZ() >> 4;
            long delayTicks = toTicks(delay, unit);
            long periodTicks = Math.max(1L, toTicks(period, unit));
            AtomicReference<WrappedTask> holder = new AtomicReference<>();
            Consumer<Object> consumer = foliaConsumer(task, holder, false, repeating);
            Object obj;
            if (repeating) {
                // As with the global scheduler, a repeating region task waits at least 1 tick
                // before its first run.
                obj = invoke(scheduler, "runAtFixedRate",
                        new Class[]{Plugin.class, World.class, int.class, int.class, Consumer.class, long.class, long.class},
                        plugin, world, chunkX, chunkZ, consumer, Math.max(1L, delayTicks), periodTicks);
            } else if (delayTicks <= 0L) {
                obj = invoke(scheduler, "run", new Class[]{Plugin.class, World.class, int.class, int.class, Consumer.class}, plugin, world, chunkX, chunkZ, consumer);
            } else {
                obj = invoke(scheduler, "runDelayed",
                        new Class[]{Plugin.class, World.class, int.class, int.class, Consumer.class, long.class},
                        plugin, world, chunkX, chunkZ, consumer, delayTicks);
            }
            return obj == null ? null : publish(new WrappedReflectiveTask(obj, plugin, false), holder);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private WrappedTask scheduleFoliaEntity(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delay, long period, boolean repeating, TimeUnit unit) {
        try {
            // Reflective getScheduler on the entity's runtime class; an exception here lands in
            // the catch and returns null, so scheduleEntity falls back to Bukkit.
            Object entityScheduler = call(entity, "getScheduler");
            if (entityScheduler == null) {
                return null;
            }
            long delayTicks = toTicks(delay, unit);
            long periodTicks = Math.max(1L, toTicks(period, unit));
            AtomicReference<WrappedTask> holder = new AtomicReference<>();
            Consumer<Object> consumer = foliaConsumer(task, holder, false, repeating);
            // The entity scheduler always receives a retire callback, so a missing fallback
            // becomes an empty runnable.
            Runnable fb = fallback == null ? () -> {} : fallback;
            Object obj;
            if (repeating) {
                obj = invoke(entityScheduler, "runAtFixedRate",
                        new Class[]{Plugin.class, Consumer.class, Runnable.class, long.class, long.class},
                        plugin, consumer, fb, Math.max(1L, delayTicks), periodTicks);
            } else if (delayTicks <= 0L) {
                obj = invoke(entityScheduler, "run", new Class[]{Plugin.class, Consumer.class, Runnable.class}, plugin, consumer, fb);
            } else {
                obj = invoke(entityScheduler, "runDelayed",
                        new Class[]{Plugin.class, Consumer.class, Runnable.class, long.class},
                        plugin, consumer, fb, delayTicks);
            }
            if (obj == null) {
                // The entity scheduler refused the task (entity retired): run the fallback and hand back a cancelled no-op.
                if (fallback != null) {
                    fallback.run();
                }
                WrappedNoopTask noop = new WrappedNoopTask(plugin, false);
                noop.cancel();
                return noop;
            }
            // Same publish step as the other Folia paths; the retire callback itself does not
            // touch the holder or the tracked set.
            return publish(new WrappedReflectiveTask(obj, plugin, false), holder);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Consumer<WrappedTask> toConsumer(Runnable runnable) {
        // The handle passed to the consumer is dropped, so a Runnable task cannot cancel itself.
        return ignored -> runnable.run();
    }

    /**
     * The future completes normally after the task returns; a failure completes it exceptionally
     * and is then rethrown through throwUnchecked, so the scheduler also sees the error.
     */
    private Consumer<WrappedTask> wrapFuture(Consumer<WrappedTask> task, CompletableFuture<Void> future) {
        return wrappedTask -> {
            try {
                task.accept(wrappedTask);
                future.complete(null);
            } catch (Throwable throwable) {
                future.completeExceptionally(throwable);
                throwUnchecked(throwable);
            }
        };
    }

    private WrappedTask track(WrappedTask task) {
        // Set semantics: adding a handle that is already tracked leaves a single entry.
        tasks.add(task);
        return task;
    }

    // Tracks and publishes a new handle. If a one-shot run has already finished, it is untracked
    // again.
    private WrappedTask publish(WrappedTask handle, AtomicReference<WrappedTask> holder) {
        track(handle);
        // For a repeating task the holder is only ever set here, so the compare succeeds; for a
        // one-shot that already finished, finishOneShot left a no-op in it, the compare fails, and
        // the handle is removed again but still returned.
        if (!holder.compareAndSet(null, handle)) {
            tasks.remove(handle);
        }
        return handle;
    }

    // The consumer shared by the three Folia schedulers; a one-shot run is untracked once it
    // finishes.
    private Consumer<Object> foliaConsumer(Consumer<WrappedTask> task, AtomicReference<WrappedTask> holder, boolean async, boolean repeating) {
        return scheduled -> {
            try {
                // Each run gets a new reflective wrapper around the object Folia passes in, not
                // the published handle, so the task can cancel itself through it.
                task.accept(new WrappedReflectiveTask(scheduled, plugin, async));
            } finally {
                finishOneShot(holder, repeating);
            }
        };
    }

    // Marks a one-shot run as finished and untracks its handle if it was already published.
    private void finishOneShot(AtomicReference<WrappedTask> holder, boolean repeating) {
        if (!repeating) {
            // The no-op marks the run as finished, so a publish arriving later sees a non-null
            // holder; a non-null previous value is a handle that was published before the run
            // ended.
            WrappedTask previous = holder.getAndSet(new WrappedNoopTask(plugin, false));
            if (previous != null) {
                tasks.remove(previous);
            }
        }
    }

    // Without a unit the value is already in ticks; otherwise it is rounded up to whole 50 ms ticks.
    private long toTicks(long value, TimeUnit unit) {
        if (unit == null) {
            return Math.max(0L, value);
        }
        // Example: 120 ms gives (120 + 49) / 50 = 3 ticks, 100 ms gives 149 / 50 = 2 ticks, and a
        // negative value gives 0.
        return Math.max(0L, (Math.max(0L, unit.toMillis(value)) + 49L) / 50L);
    }

    private long ticksToMillis(long ticks) {
        // Negative ticks count as 0; 20 ticks become 1000 ms at 50 ms per tick.
        return Math.max(0L, ticks) * 50L;
    }

    /**
     * Runtime exceptions and errors are rethrown as they are; checked throwables are wrapped in a
     * RuntimeException so they can leave a Consumer.
     */
    private void throwUnchecked(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        throw new RuntimeException(throwable);
    }

    private Object callStatic(Class<?> type, String method) throws Exception {
        // getMethod finds only public methods, inherited ones included; a missing method throws
        // NoSuchMethodException, which the Folia paths turn into a null result.
        Method target = type.getMethod(method);
        target.setAccessible(true);
        return target.invoke(null);
    }

    private Object call(Object target, String method) throws Exception {
        // The method is resolved on the object's runtime class, so it works whether or not the
        // compile-time Entity type declares it.
        Method resolved = target.getClass().getMethod(method);
        resolved.setAccessible(true);
        return resolved.invoke(target);
    }

    private Object invoke(Object target, String method, Class<?>[] parameterTypes, Object... args) throws Exception {
        // Parameter types must match exactly, primitives included; the boxed long and int
        // arguments are unboxed by reflection, and an exception thrown by the target arrives
        // wrapped in InvocationTargetException.
        Method resolved = target.getClass().getMethod(method, parameterTypes);
        resolved.setAccessible(true);
        return resolved.invoke(target, args);
    }
}
