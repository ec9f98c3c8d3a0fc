/*
 * Detects idle players in two ways: move events record activity or flag stillness, and a repeating
 * async timer flags anyone whose last activity is older than the timeout. Both paths share state
 * in Variables keyed by player name: playerActivityMap and lastMoveMap hold timestamps in
 * milliseconds, afkStatusMap holds the flag, and afkPlayerCheck collects flagged names. Settings
 * are parsed from Variables.afkSystemFile and cached until that reference changes. When a flagged
 * player becomes active and another player had been recorded as waiting on them, that initiator is
 * told and, if configured, CommandStart.commandStart runs for them. startAFKSystem seeds online
 * players and starts the timer.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import pl.garnono.scheckplayer.Commands.CommandStart;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class AFKManager implements Listener {

    /**
     * The configuration object the cached settings were built from, compared by identity to detect
     * a replaced file.
     */
    private static FileConfiguration cachedAfkConfig;
    private static AfkSettings cachedAfkSettings;
    /**
     * Held so that a later startAFKSystem call can cancel the previous timer; null when no timer
     * is running.
     */
    private static WrappedTask afkMonitorTask;

    /**
     * Cancels any existing timer before the enabled check, so calling this again with the system
     * disabled stops monitoring. Seeding every non-skipped player as active now keeps the first
     * timer run from flagging them. The timer starts with no delay and repeats every
     * taskIntervalTicks; that interval stays fixed until this method runs again.
     */
    public static void startAFKSystem() {
        try {
            AfkSettings settings = getAfkSettings();
            cancelAfkMonitorTask();
            if (!settings.enabled) {
                return;
            }

            long now = System.currentTimeMillis();
            for (Player player : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {
                if (shouldSkipPlayer(player, settings)) {
                    continue;
                }
                initializePlayerState(player, now);
            }

            afkMonitorTask = Variables.getFoliaLib().getImpl().runTimerAsync(
                    () -> {
                        // Settings are re-read on each run, so a replaced configuration with
                        // Enabled false makes runs return early.
                        AfkSettings currentSettings = getAfkSettings();
                        if (!currentSettings.enabled) {
                            return;
                        }

                        long currentTime = System.currentTimeMillis();
                        for (Player player : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {
                            if (shouldSkipPlayer(player, currentSettings)) {
                                continue;
                            }
                            updateAfkFromTimer(player, currentTime, currentSettings.afkTimeoutMillis);
                        }
                    },
                    0L,
                    settings.taskIntervalTicks
            );
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Handles movement when Check-Movements-Completely is off. Exactly one of the two move
     * handlers acts for any given setting.
     */
    @EventHandler
    public void onPlayerMoveMouseNo(PlayerMoveEvent event) {
        try {
            AfkSettings settings = getAfkSettings();
            if (!settings.enabled || settings.checkMovementsCompletely) {
                return;
            }
            handleMovementEvent(event, settings, false);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Handles movement when Check-Movements-Completely is on, judging only head rotation. Position
     * is ignored, so walking without turning counts as standing still.
     */
    @EventHandler
    public void onPlayerMoveMouseYes(PlayerMoveEvent event) {
        try {
            AfkSettings settings = getAfkSettings();
            if (!settings.enabled || !settings.checkMovementsCompletely) {
                return;
            }
            handleMovementEvent(event, settings, true);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * A player with no lastMoveMap entry gets now as the default, so the elapsed time is 0 and
     * they are never flagged here until some activity has written an entry.
     */
    private static void handleMovementEvent(PlayerMoveEvent event, AfkSettings settings, boolean checkRotation) {
        Player player = event.getPlayer();
        if (shouldSkipPlayer(player, settings)) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastMove = Variables.lastMoveMap.getOrDefault(player.getName(), now);

        boolean stationary;
        if (checkRotation) {
            stationary = isStationaryByRotation(from, to, settings.mouseMovementSensitivity);
        } else {
            stationary = isStationaryByBlock(from, to);
        }

        if (!stationary) {
            handlePlayerActivity(player, now, settings);
            return;
        }

        // Example: a timeout of 300 seconds is 300000 ms; lastMove 1000000 and now 1300000 gives
        // 300000, which meets the limit, so the player is flagged. The status check keeps an
        // already AFK player from being flagged again.
        if (now - lastMove >= settings.afkTimeoutMillis
                && !Variables.afkStatusMap.getOrDefault(player.getName(), false)) {
            setPlayerAfk(player.getName());
        }
    }

    /**
     * Elapsed time is measured from playerActivityMap, but a player needs a lastMoveMap entry to
     * be flagged. Unseen players default to currentTime and are skipped. With a timeout of 0,
     * every player with an entry is flagged on the next run.
     */
    private static void updateAfkFromTimer(Player player, long currentTime, long timeoutMillis) {
        String playerName = player.getName();
        long lastActivity = Variables.playerActivityMap.getOrDefault(playerName, currentTime);

        if (currentTime - lastActivity < timeoutMillis) {
            return;
        }

        if (!Variables.lastMoveMap.containsKey(playerName)) {
            return;
        }

        if (!Variables.afkStatusMap.getOrDefault(playerName, false)) {
            setPlayerAfk(playerName);
        }
    }

    /**
     * Both timestamps are refreshed and the name is removed from afkPlayerCheck on every active
     * move. The exit handling below runs only on the transition from AFK to active.
     */
    private static void handlePlayerActivity(Player player, long now, AfkSettings settings) {
        String playerName = player.getName();
        Variables.lastMoveMap.put(playerName, now);
        Variables.playerActivityMap.put(playerName, now);
        Variables.afkPlayerCheck.remove(playerName);

        if (!Variables.afkStatusMap.getOrDefault(playerName, false)) {
            return;
        }

        Variables.afkStatusMap.put(playerName, false);
        handlePlayerExitAfk(player, settings);
    }

    /**
     * Runs only when the recorded initiator is a Player, is still online, and the target is in
     * afkPlayerToCheck; otherwise the initiator entry is left in place. On success it clears the
     * initiator's pending state and then either starts a check or sends the PlayerAwayFromAfk
     * lines.
     */
    private static void handlePlayerExitAfk(Player player, AfkSettings settings) {
        String playerName = player.getName();
        CommandSender initiator = Variables.afkPlayerInitiator.get(playerName);
        if (!(initiator instanceof Player) || !Variables.afkPlayerToCheck.contains(playerName)) {
            return;
        }

        Player initiatorPlayer = (Player) initiator;
        if (!initiatorPlayer.isOnline() || !initiatorPlayer.getName().equals(initiator.getName())) {
            return;
        }

        Variables.onePlayerOnCheck.remove(initiatorPlayer.getName());
        Variables.afkPlayerCheckOneInitiator.remove(initiatorPlayer.getName());
        Variables.afkPlayerCheck.remove(playerName);

        sendAfkReturnMessage(initiatorPlayer, playerName, settings.runCheckExitedAfkEnabled);

        if (settings.runCheckExitedAfkEnabled) {
            CommandStart.commandStart(initiatorPlayer, playerName);
        } else {
            sendMessageList(initiatorPlayer, LoadMessages.PlayerAwayFromAfk, playerName);
        }

        Variables.afkPlayerInitiator.remove(playerName);
        Variables.afkActivePlayerStartCheck.remove(playerName);
    }

    /**
     * Does nothing when running a check on exit is disabled, because in that case the caller sends
     * a different message list.
     */
    private static void sendAfkReturnMessage(Player initiatorPlayer, String playerName, boolean runCheckExitedAfkEnabled) {
        if (!runCheckExitedAfkEnabled) {
            return;
        }

        boolean clearChat = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Initiator-Player-Enabled");
        // configured in milliseconds, converted to ticks
        long delayTicks = Variables.commandArgStartFile
                .getInt("Command-Arg-Start.Chat.Message-Appears-Initiator") / 50L;
        Runnable sendTask = () -> sendMessageList(initiatorPlayer, LoadMessages.PlayerCameOutOfAfk, playerName);

        // With chat clearing on, the list is scheduled delayTicks later, while
        // CommandStart.commandStart runs right after this call. The division truncates, so 1500 ms
        // gives 30 ticks and anything under 50 ms gives 0.
        if (clearChat) {
            Variables.getFoliaLib().getImpl().runLater(sendTask, delayTicks);
            return;
        }

        sendTask.run();
    }

    /**
     * Each line has %target-player% replaced by the target's name and is passed through
     * ColorsUtils.c before sending.
     */
    private static void sendMessageList(Player initiatorPlayer, List<String> messages, String playerName) {
        for (String message : messages) {
            initiatorPlayer.sendMessage(ColorsUtils.c(message.replace("%target-player%", playerName)));
        }
    }

    /**
     * Null players are skipped, and so is any name in noAfkGivePlayerStartCheck. Whitelisted names
     * are skipped only while the whitelist is enabled. Matching is exact and case-sensitive
     * against the trimmed whitelist names.
     */
    private static boolean shouldSkipPlayer(Player player, AfkSettings settings) {
        if (player == null) {
            return true;
        }

        String playerName = player.getName();
        return Variables.noAfkGivePlayerStartCheck.contains(playerName)
                || (settings.whiteListEnabled && settings.whiteListedPlayers.contains(playerName));
    }

    /**
     * Clears any existing AFK flag but leaves afkPlayerCheck as it is.
     */
    private static void initializePlayerState(Player player, long now) {
        String playerName = player.getName();
        Variables.playerActivityMap.put(playerName, now);
        Variables.lastMoveMap.put(playerName, now);
        Variables.afkStatusMap.put(playerName, false);
    }

    private static void setPlayerAfk(String playerName) {
        Variables.afkStatusMap.put(playerName, true);
        Variables.afkPlayerCheck.add(playerName);
    }

    /**
     * Only a change of block coordinates counts as movement, so going from x 10.2 to 10.8 within
     * one block, or turning the head, counts as still.
     */
    private static boolean isStationaryByBlock(Location from, Location to) {
        return from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ();
    }

    /**
     * Example: yaw going from 350 to 10 gives a difference of 340, which becomes 20. The
     * comparison is strict, so a sensitivity of 0 treats every event as activity.
     */
    private static boolean isStationaryByRotation(Location from, Location to, double sensitivity) {
        double yawDifference = Math.abs(from.getYaw() - to.getYaw());
        double pitchDifference = Math.abs(from.getPitch() - to.getPitch());

        // take the shorter way around the circle
        if (yawDifference > 180) {
            yawDifference = 360 - yawDifference;
        }
        if (pitchDifference > 180) {
            pitchDifference = 360 - pitchDifference;
        }

        return yawDifference < sensitivity && pitchDifference < sensitivity;
    }

    /**
     * A null configuration returns disabled settings without caching them. The lock exists because
     * the async timer and the event handlers both call this method. Edits made inside the same
     * configuration object are not picked up until the reference changes.
     */
    private static AfkSettings getAfkSettings() {
        FileConfiguration config = Variables.afkSystemFile;
        if (config == null) {
            return AfkSettings.disabled();
        }

        synchronized (AFKManager.class) {
            if (cachedAfkSettings == null || cachedAfkConfig != config) {
                cachedAfkConfig = config;
                cachedAfkSettings = loadAfkSettings(config);
            }
            return cachedAfkSettings;
        }
    }

    /**
     * The timeout is configured in seconds and stored in milliseconds. The interval is configured
     * in seconds at 20 ticks each, with a minimum of 1 tick, so 5 gives 100 ticks and 0 or a
     * missing value gives 1. Setting Type-Variables to int makes the sensitivity be read with
     * getInt; the default is double.
     */
    private static AfkSettings loadAfkSettings(FileConfiguration config) {
        boolean enabled = config.getBoolean("Afk-System.Enabled");
        long timeoutMillis = config.getInt("Afk-System.Time-Out-Afk") * 1000L;
        long taskIntervalTicks = Math.max(1L, config.getInt("Afk-System.Task-Interval") * 20L);
        boolean checkMovementsCompletely = config.getBoolean("Afk-System.Check-Movements-Completely");
        boolean whiteListEnabled = config.getBoolean("Afk-System.WhiteList-Players.Enabled");
        boolean runCheckExitedAfkEnabled = config.getBoolean("Afk-System.Run-Check-Exited-Afk-Enabled");

        double mouseMovementSensitivity = "int".equalsIgnoreCase(config.getString("Afk-System.Type-Variables", "double"))
                ? config.getInt("Afk-System.Mouse-Movement-Sensitivity")
                : config.getDouble("Afk-System.Mouse-Movement-Sensitivity");

        Set<String> whiteList = sanitizePlayerNames(config.getStringList("Afk-System.WhiteList-Players.Players"));

        return new AfkSettings(
                enabled,
                timeoutMillis,
                taskIntervalTicks,
                checkMovementsCompletely,
                mouseMovementSensitivity,
                whiteListEnabled,
                whiteList,
                runCheckExitedAfkEnabled
        );
    }

    /**
     * Null and blank entries are dropped and the rest are trimmed. A null or empty list gives an
     * immutable empty set.
     */
    private static Set<String> sanitizePlayerNames(List<String> players) {
        if (players == null || players.isEmpty()) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        for (String playerName : players) {
            if (playerName == null) {
                continue;
            }
            String trimmed = playerName.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    private static void cancelAfkMonitorTask() {
        if (afkMonitorTask != null) {
            afkMonitorTask.cancel();
            afkMonitorTask = null;
        }
    }

    /**
     * An immutable snapshot of the AFK configuration. disabled() stands in when no file is loaded,
     * and because startAFKSystem returns before scheduling in that case, its interval of 20 is
     * never used.
     */
    private static final class AfkSettings {
        private final boolean enabled;
        private final long afkTimeoutMillis;
        private final long taskIntervalTicks;
        private final boolean checkMovementsCompletely;
        private final double mouseMovementSensitivity;
        private final boolean whiteListEnabled;
        private final Set<String> whiteListedPlayers;
        private final boolean runCheckExitedAfkEnabled;

        private AfkSettings(
                boolean enabled,
                long afkTimeoutMillis,
                long taskIntervalTicks,
                boolean checkMovementsCompletely,
                double mouseMovementSensitivity,
                boolean whiteListEnabled,
                Set<String> whiteListedPlayers,
                boolean runCheckExitedAfkEnabled
        ) {
            this.enabled = enabled;
            this.afkTimeoutMillis = afkTimeoutMillis;
            this.taskIntervalTicks = taskIntervalTicks;
            this.checkMovementsCompletely = checkMovementsCompletely;
            this.mouseMovementSensitivity = mouseMovementSensitivity;
            this.whiteListEnabled = whiteListEnabled;
            this.whiteListedPlayers = whiteListedPlayers;
            this.runCheckExitedAfkEnabled = runCheckExitedAfkEnabled;
        }

        private static AfkSettings disabled() {
            return new AfkSettings(false, 0L, 20L, false, 0D, false, Collections.emptySet(), false);
        }
    }
}
