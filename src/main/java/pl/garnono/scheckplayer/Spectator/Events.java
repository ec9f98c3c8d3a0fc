/*
 * Keeps players in plugin-managed spectating from dying, taking damage, changing game mode,
 * interacting, or staying attached to a spectator target. Management is decided by name, through
 * membership in one of three collections in Variables. Each time the listener is built it starts a
 * per-tick timer that re-clears targets, and it cancels the timer of any earlier instance through
 * a shared static field. Entity interactions and attacks are cancelled at HIGHEST priority and
 * clear the target twice: once immediately and again one tick later. A concurrent name set makes
 * sure only one delayed clear is queued per player at a time.
 */
package pl.garnono.scheckplayer.Spectator;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;

public class Events implements Listener {
    /**
     * Static, so the timer belongs to the class rather than to an instance: only the most recently
     * built listener's timer keeps running.
     */
    private static WrappedTask spectatorTargetResetTask;
    /**
     * Names that already have a one-tick clear queued. The set is concurrent because names are
     * added in handlers and removed in scheduler callbacks.
     */
    private static final Set<String> pendingSpectatorTargetClears = ConcurrentHashMap.newKeySet();

    public Events() {
        startSpectatorTargetResetTask();
    }

    /**
     * Checks only membership in noGameRuleEventsInitiatorSpectator, not the current game mode.
     */
    @EventHandler
    public void PlayerDeathEvent(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (Variables.noGameRuleEventsInitiatorSpectator.contains(player.getName())) {
            event.setCancelled(true);
        }
    }

    /**
     * Cancels damage from any cause for names in the set, unlike the attack handler below, which
     * also requires spectator mode.
     */
    @EventHandler
    public void EntityDamageEvent(EntityDamageEvent event) {
        /*************************************************************
         * Checking if the player is the initiator are in Spectator GM
         *************************************************************/
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (Variables.noGameRuleEventsInitiatorSpectator.contains(player.getName())) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Blocks every game-mode change for listed names, so code that restores a mode must remove the
     * name from this set first, as the quit handlers do.
     */
    @EventHandler
    public void PlayerGameModeChangeEvent(PlayerGameModeChangeEvent event) {
        /*************************************************************
         * Checking if the player is the initiator are in Spectator GM
         *************************************************************/
        Player player = event.getPlayer();
        if (Variables.noGameRuleEventsInitiatorSpectator.contains(player.getName())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void PlayerInteractEvent(PlayerInteractEvent event) {
        /*************************************************************
         * Checking if the player is the initiator are in Spectator GM
         *************************************************************/
        Player player = event.getPlayer();
        if (Variables.noGameRuleEventsInitiatorSpectator.contains(player.getName())) {
            event.setCancelled(true);
        }
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so this cancellation is not undone by
     * them.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        if (isBlockedSpectator(player)) {
            forceClearSpectatorTarget(player);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        if (isBlockedSpectator(player)) {
            forceClearSpectatorTarget(player);
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only players as direct damagers are checked; other damage sources pass through
        // untouched.
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getDamager();
        if (isBlockedSpectator(player)) {
            forceClearSpectatorTarget(player);
            event.setCancelled(true);
        }
    }

    /**
     * Requires both actual SPECTATOR mode and plugin management; a managed player in another mode
     * is not blocked here.
     */
    private boolean isBlockedSpectator(Player player) {
        return player != null
                && player.getGameMode() == GameMode.SPECTATOR
                && isManagedSpectator(player.getName());
    }

    /**
     * A name in any one of the three collections is enough.
     */
    private boolean isManagedSpectator(String playerName) {
        return Variables.noGameRuleEventsInitiatorSpectator.contains(playerName)
                || Variables.currentSpectatorTargets.containsKey(playerName)
                || Variables.pluginDisabledReturnGm.contains(playerName);
    }

    /**
     * The immediate clear removes a target that is already set, and the one-tick-later clear
     * removes one attached after this handler returns.
     */
    private void forceClearSpectatorTarget(Player player) {
        clearSpectatorTarget(player);
        scheduleSpectatorTargetClear(player);
    }

    /**
     * setSpectatorTarget is only called when a target is actually set.
     */
    private void clearSpectatorTarget(Player player) {
        if (player != null && player.getSpectatorTarget() != null) {
            player.setSpectatorTarget(null);
        }
    }

    private void scheduleSpectatorTargetClear(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }

        final String playerName = player.getName();
        // add returns false when a clear is already pending, which limits each name to one queued
        // task.
        if (!pendingSpectatorTargetClears.add(playerName)) {
            return;
        }

        // After one tick the player may have logged out or left spectator mode, so both are
        // checked again. The finally block frees the name even if the clear throws, so later
        // requests can queue again.
        Variables.getFoliaLib().getImpl().runLater(() -> {
            try {
                if (player.isOnline() && player.getGameMode() == GameMode.SPECTATOR) {
                    clearSpectatorTarget(player);
                }
            } finally {
                pendingSpectatorTargetClears.remove(playerName);
            }
        }, 1L);
    }

    /**
     * Cancelling the previous timer keeps repeated construction from stacking several per-tick
     * timers.
     */
    private void startSpectatorTargetResetTask() {
        if (spectatorTargetResetTask != null) {
            spectatorTargetResetTask.cancel();
        }

        // Runs every tick asynchronously and reads only the plug-in's own name lists; the player's
        // state is checked and cleared on the player's own entity scheduler, and only for players
        // in those lists.
        spectatorTargetResetTask = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (isManagedSpectator(player.getName())) {
                    Variables.getFoliaLib().getImpl().runAtEntity(player, task -> {
                        // The check is repeated on the entity scheduler because the player's mode
                        // or lists may change between the async scan and this task.
                        if (isBlockedSpectator(player)) {
                            clearSpectatorTarget(player);
                        }
                    });
                }
            }
        }, 1L, 1L);
    }
}
