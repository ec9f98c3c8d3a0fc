package pl.garnono.scheckplayer.FoliaTasks.impl;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.enums.EntityTaskResult;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;

/**
 * Scheduler calls shared by Bukkit and Folia; SimpleServerImplementation picks the scheduler behind them.
 */
public interface ServerImplementation {
    CompletableFuture<Void> runNextTick(Consumer<WrappedTask> task);
    CompletableFuture<Void> runAsync(Consumer<WrappedTask> task);
    WrappedTask runLater(Runnable runnable, long delayTicks);
    void runLater(Consumer<WrappedTask> task, long delayTicks);
    WrappedTask runLater(Runnable runnable, long delay, TimeUnit unit);
    void runLater(Consumer<WrappedTask> task, long delay, TimeUnit unit);
    WrappedTask runLaterAsync(Runnable runnable, long delayTicks);
    void runLaterAsync(Consumer<WrappedTask> task, long delayTicks);
    WrappedTask runLaterAsync(Runnable runnable, long delay, TimeUnit unit);
    void runLaterAsync(Consumer<WrappedTask> task, long delay, TimeUnit unit);
    WrappedTask runTimer(Runnable runnable, long delayTicks, long periodTicks);
    void runTimer(Consumer<WrappedTask> task, long delayTicks, long periodTicks);
    WrappedTask runTimer(Runnable runnable, long delay, long period, TimeUnit unit);
    void runTimer(Consumer<WrappedTask> task, long delay, long period, TimeUnit unit);
    WrappedTask runTimerAsync(Runnable runnable, long delayTicks, long periodTicks);
    void runTimerAsync(Consumer<WrappedTask> task, long delayTicks, long periodTicks);
    WrappedTask runTimerAsync(Runnable runnable, long delay, long period, TimeUnit unit);
    void runTimerAsync(Consumer<WrappedTask> task, long delay, long period, TimeUnit unit);
    CompletableFuture<Void> runAtLocation(Location location, Consumer<WrappedTask> task);
    WrappedTask runAtLocationLater(Location location, Runnable runnable, long delayTicks);
    void runAtLocationLater(Location location, Consumer<WrappedTask> task, long delayTicks);
    WrappedTask runAtLocationLater(Location location, Runnable runnable, long delay, TimeUnit unit);
    void runAtLocationLater(Location location, Consumer<WrappedTask> task, long delay, TimeUnit unit);
    WrappedTask runAtLocationTimer(Location location, Runnable runnable, long delayTicks, long periodTicks);
    void runAtLocationTimer(Location location, Consumer<WrappedTask> task, long delayTicks, long periodTicks);
    WrappedTask runAtLocationTimer(Location location, Runnable runnable, long delay, long period, TimeUnit unit);
    void runAtLocationTimer(Location location, Consumer<WrappedTask> task, long delay, long period, TimeUnit unit);
    CompletableFuture<EntityTaskResult> runAtEntity(Entity entity, Consumer<WrappedTask> task);
    CompletableFuture<EntityTaskResult> runAtEntityWithFallback(Entity entity, Consumer<WrappedTask> task, Runnable fallback);
    WrappedTask runAtEntityLater(Entity entity, Runnable runnable, long delayTicks);
    WrappedTask runAtEntityLater(Entity entity, Runnable runnable, Runnable fallback, long delayTicks);
    void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, long delayTicks);
    void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delayTicks);
    WrappedTask runAtEntityLater(Entity entity, Runnable runnable, long delay, TimeUnit unit);
    void runAtEntityLater(Entity entity, Consumer<WrappedTask> task, long delay, TimeUnit unit);
    WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, long delayTicks, long periodTicks);
    WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, Runnable fallback, long delayTicks, long periodTicks);
    void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, long delayTicks, long periodTicks);
    void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, Runnable fallback, long delayTicks, long periodTicks);
    WrappedTask runAtEntityTimer(Entity entity, Runnable runnable, long delay, long period, TimeUnit unit);
    void runAtEntityTimer(Entity entity, Consumer<WrappedTask> task, long delay, long period, TimeUnit unit);
    void cancelTask(WrappedTask task);
    void cancelAllTasks();
    List<WrappedTask> getAllTasks();
    List<WrappedTask> getAllServerTasks();
    Player getPlayer(String name);
    Player getPlayerExact(String name);
    Player getPlayer(UUID uuid);
    CompletableFuture<Boolean> teleportAsync(Player player, Location location);
    WrappedTask wrapTask(Object task);
}
