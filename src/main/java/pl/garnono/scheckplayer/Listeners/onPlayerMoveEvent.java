/*
 * Freezes players under check. Depending on the listeners config, either every move event is
 * cancelled and the initiator is shown a title at most once per second per player, or only moves
 * that change position are cancelled, which leaves head rotation and small vertical shifts free.
 * The two flags are cached and rebuilt when Variables.listenersFile points to a different
 * configuration object. A reload that replaces that object is therefore picked up, but edits made
 * to the same object are not.
 */
package pl.garnono.scheckplayer.Listeners;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerMoveEvent implements Listener {

    /**
     * This is the minimum gap between titles for one player, measured with currentTimeMillis.
     */
    private static final long MOVE_TITLE_COOLDOWN_MS = 1000L;
    private static FileConfiguration cachedListenersConfig;
    private static MoveSettings cachedMoveSettings;

    /**
     * Holds the last title time for each player name. The concurrent map lets the handler use it
     * without the class lock.
     */
    private static final Map<String, Long> lastMoveTitleTimes = new ConcurrentHashMap<>();

    @EventHandler(ignoreCancelled = true)
    public void PlayerMoveEvent(PlayerMoveEvent event) {
        try {
            // Returns early when no one is being checked, before any config is read.
            if (Variables.checkedPlayers.isEmpty()) {
                return;
            }

            MoveSettings settings = getMoveSettings();
            if (!settings.playerMoveEnabled) {
                return;
            }

            Player player = event.getPlayer();
            String playerName = player.getName();
            if (!Variables.checkedPlayers.contains(playerName)) {
                // The name's entry is dropped while it is unchecked, so a player who is checked
                // again later starts with no cooldown.
                lastMoveTitleTimes.remove(playerName);
                return;
            }

            Location from = event.getFrom();
            Location to = event.getTo();
            // Without a destination there is nothing to compare, so the event is left alone.
            if (to == null) {
                return;
            }

            if (settings.disableFullMovement) {
                if (shouldSendMoveTitle(playerName)) {
                    // The title goes to the check initiator, not to the moving player. If no
                    // initiator is recorded, the title is skipped but the move is still cancelled.
                    CommandSender target = Variables.getInitiator(player);
                    if (target != null) {
                        RunTitles.TitleMovePlayer(target, player);
                    }
                }
                // In this mode every move event is cancelled, including events that only turn the
                // head.
                event.setCancelled(true);
                return;
            }

            if (hasBlockedMovement(from, to)) {
                event.setCancelled(true);
            }

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    private static MoveSettings getMoveSettings() {
        // Settings are cached until a different listeners config instance is loaded
        FileConfiguration listenersFile = Variables.listenersFile;
        if (listenersFile == null) {
            return MoveSettings.disabled();
        }

        // The lock makes the check-and-replace one step, so two threads cannot interleave while
        // caching settings for different config objects. Configs are compared by identity.
        synchronized (onPlayerMoveEvent.class) {
            if (cachedMoveSettings == null || cachedListenersConfig != listenersFile) {
                cachedListenersConfig = listenersFile;
                cachedMoveSettings = new MoveSettings(
                        listenersFile.getBoolean("Settings.Player-Move-Enabled"), listenersFile.getBoolean("Settings.Disable-Full-Movement"));
            }
            return cachedMoveSettings;
        }
    }

    /**
     * With the 1000 ms cooldown, after a title at t=0, a request at t=999 is refused and one at
     * t=1000 is allowed and stored.
     */
    private static boolean shouldSendMoveTitle(String playerName) {
        long currentTime = System.currentTimeMillis();
        Long lastTitleTime = lastMoveTitleTimes.get(playerName);
        if (lastTitleTime != null && currentTime - lastTitleTime < MOVE_TITLE_COOLDOWN_MS) {
            return false;
        }
        lastMoveTitleTimes.put(playerName, currentTime);
        return true;
    }

    private static boolean hasBlockedMovement(Location from, Location to) {
        // Any change in X or Z blocks the move, but Y only blocks above 0.1. A drop of 0.08 passes
        // and one of 0.2 is cancelled, while rotation-only events have equal coordinates and pass.
        return Math.abs(to.getX() - from.getX()) > 0.0 || Math.abs(to.getY() - from.getY()) > 0.1 || Math.abs(to.getZ() - from.getZ()) > 0.0;
    }

    /**
     * An immutable snapshot of the two flags, so one read never mixes values from two configs.
     */
    private static final class MoveSettings {

        private final boolean playerMoveEnabled;
        private final boolean disableFullMovement;

        private MoveSettings(boolean playerMoveEnabled, boolean disableFullMovement) {
            this.playerMoveEnabled = playerMoveEnabled;
            this.disableFullMovement = disableFullMovement;
        }

        private static MoveSettings disabled() {
            // Used when no listeners config is loaded. With both flags off, the handler returns
            // early.
            return new MoveSettings(false, false);
        }
    }
}
