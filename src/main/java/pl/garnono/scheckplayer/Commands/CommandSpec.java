/*
 * Starts, switches or stops a spectator session in which the sending player watches a named
 * target, and records every step in shared player-name-keyed collections in Variables. The request
 * is checked in order: name length, an exact online match, the whitelist, then not-self. After
 * that, any session on a different target is torn down first. If a repeating task still exists for
 * the sender, the command acts as a toggle-off and stops. Otherwise the player's location and game
 * mode are saved, they are switched to spectator, hooks and logs fire, and a repeating task keeps
 * them near the target. The helper methods at the end maintain two reverse indexes from target
 * name to the set of watching initiators.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgSpecLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgSpecLogs;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandSpec {
    public static void commandSpec(CommandSender sender, String playerRaw) {
        try {
            Player targetPlayer = Bukkit.getPlayer(playerRaw);
            // A non-player sender such as the console makes this cast throw; the throwable is
            // caught and logged at the bottom instead of being sent back as a chat message.
            Player senderPlayer = (Player) sender;
            // Names longer than 32 characters are rejected with the overflow reported; for
            // example, a 40-character name gives excess 8 and limit 32.
            if (playerRaw.length() > 32) {
                int length = playerRaw.length();
                int maxLength = 32;
                int excess = length - maxLength;
                for (String line : LoadMessages.ExceedCharacterLimitSpec) {
                    String modifiedLine = line
                            .replace("%excess%", String.valueOf(excess))
                            .replace("%limit%", String.valueOf(maxLength));
                    sender.sendMessage(ColorsUtils.c(modifiedLine));
                }
                return;
            }
            // Bukkit.getPlayer can resolve a partial or differently cased name to an online
            // player, so the exact, case-sensitive name comparison makes only a literal match
            // count as found.
            if (targetPlayer == null || !targetPlayer.getName().equals(playerRaw)) {
                for (String strings : LoadMessages.NoPlayerSpec) {
                    sender.sendMessage(ColorsUtils.c(strings.replace("%target-player%", playerRaw)));
                }
                return;
            }
            // The whitelist only protects targets while its Enabled flag is true; the name check
            // uses the target's exact name.
            if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.WhiteList-Players.Enabled") &&
                    Variables.commandArgSpecFile.getStringList("Command-Arg-Spec.WhiteList-Players.Players").contains(targetPlayer.getName())) {
                for (String strings : LoadMessages.WhiteListMessageSpec) {
                    sender.sendMessage(ColorsUtils.c(strings.replace("%target-player%", playerRaw)));
                }
                return;
            }
            if (sender.equals(targetPlayer)) {
                for (String strings : LoadMessages.CannotSpecSelf) {
                    sender.sendMessage(ColorsUtils.c(strings));
                }
                return;
            }
            // currentSpectatorTargets maps initiator name to target name and holds at most one
            // target per initiator.
            String currentTarget = Variables.currentSpectatorTargets.get(senderPlayer.getName());
            // Switching to a different target: the old session is fully undone here before the new
            // one is registered below, so old watcher entries, saved location and game mode do not
            // leak into the new session.
            if (currentTarget != null && !currentTarget.equals(playerRaw)) {
                // This may be null if the old target has gone offline, in which case the
                // off-commands below are skipped but all bookkeeping is still cleared.
                Player currentTargetPlayer = Bukkit.getPlayer(currentTarget);
                // Removing the task here also matters for the check further down: with no task
                // left, a target switch falls through to starting a fresh session rather than
                // being read as a stop.
                if (Variables.TaskIDSpectator.containsKey(senderPlayer.getName())) {
                    WrappedTask task = Variables.TaskIDSpectator.get(senderPlayer.getName());
                    task.cancel();
                    Variables.TaskIDSpectator.remove(senderPlayer.getName());
                }
                Variables.noGameRuleEventsInitiatorSpectator.remove(sender.getName());
                removeInitiatorFromTargetWatchers(currentTarget, senderPlayer.getName());

                Location originalLocation = Variables.originalLocationsSpectator.get(senderPlayer.getName());
                if (originalLocation != null) {
                    if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Teleport.Allow-Teleport-Back-Initiator-Spectator")) {
                        TeleportUtils.teleportPlayerOriginalLocationSpectator(senderPlayer, originalLocation);
                    }
                    // The two-argument remove drops the entry only while it still maps to this
                    // same Location.
                    Variables.originalLocationsSpectator.remove(senderPlayer.getName(), originalLocation);
                }
                if (Variables.originalGameModesSpectator.containsKey(senderPlayer.getName())) {
                    senderPlayer.setGameMode(Variables.originalGameModesSpectator.get(senderPlayer.getName()));
                    Variables.originalGameModesSpectator.remove(senderPlayer.getName());
                }
                if (currentTargetPlayer != null) {
                    RunCommands.CommandOffSpectator(sender, currentTargetPlayer);
                }
                Variables.currentSpectatorTargets.remove(sender.getName());
                Variables.pluginDisabledReturnGm.remove(sender.getName());
                Variables.pluginDisabledReturnGmTarget.remove(currentTarget);
                Variables.spectatorActiveInitiatorPlayerQuit.remove(senderPlayer.getName());
                removeInitiatorFromQuitTargetWatchers(currentTarget, senderPlayer.getName());
            }
            // These two registrations happen before the toggle check, and the stop branch
            // immediately removes both again, so the net effect of a stop is that the entries are
            // gone.
            addInitiatorToTargetWatchers(targetPlayer.getName(), senderPlayer.getName());
            Variables.currentSpectatorTargets.put(sender.getName(), targetPlayer.getName());
            // A task can only survive to here when the sender is already watching this same
            // target, because a different target's task was cancelled above; repeating the command
            // therefore turns spectating off.
            if (Variables.TaskIDSpectator.containsKey(senderPlayer.getName())) {
                WrappedTask task = Variables.TaskIDSpectator.get(senderPlayer.getName());
                task.cancel();
                Variables.TaskIDSpectator.remove(senderPlayer.getName());
                Variables.noGameRuleEventsInitiatorSpectator.remove(sender.getName());
                removeInitiatorFromTargetWatchers(targetPlayer.getName(), senderPlayer.getName());

                Location originalLocation = Variables.originalLocationsSpectator.get(senderPlayer.getName());
                if (originalLocation != null) {
                    if (Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Teleport.Allow-Teleport-Back-Initiator-Spectator")) {
                        TeleportUtils.teleportPlayerOriginalLocationSpectator(senderPlayer, originalLocation);
                    }
                    Variables.originalLocationsSpectator.remove(senderPlayer.getName(), originalLocation);
                }
                if (Variables.originalGameModesSpectator.containsKey(senderPlayer.getName())) {
                    senderPlayer.setGameMode(Variables.originalGameModesSpectator.get(senderPlayer.getName()));
                    Variables.originalGameModesSpectator.remove(senderPlayer.getName());
                }
                RunCommands.CommandOffSpectator(sender, targetPlayer);
                Variables.currentSpectatorTargets.remove(sender.getName());
                Variables.pluginDisabledReturnGm.remove(sender.getName());
                Variables.pluginDisabledReturnGmTarget.remove(targetPlayer.getName());
                Variables.spectatorActiveInitiatorPlayerQuit.remove(senderPlayer.getName());
                removeInitiatorFromQuitTargetWatchers(targetPlayer.getName(), senderPlayer.getName());
                for (String strings : LoadMessages.StopWatch) {
                    sender.sendMessage(ColorsUtils.c(strings.replace("%target-player%", playerRaw)));
                }
                return;
            }
            // Start of a new session: quit-tracking entries are registered in both directions so
            // either player's departure can be matched to the other.
            Variables.spectatorActiveInitiatorPlayerQuit.put(senderPlayer.getName(), targetPlayer.getName());
            addInitiatorToQuitTargetWatchers(targetPlayer.getName(), senderPlayer.getName());
            // Saved so the teardown paths can teleport the player back (when allowed by config)
            // and restore their old game mode.
            Location originalLocation = senderPlayer.getLocation().clone();
            Variables.originalLocationsSpectator.put(senderPlayer.getName(), originalLocation);
            Variables.originalGameModesSpectator.put(senderPlayer.getName(), senderPlayer.getGameMode());
            senderPlayer.setGameMode(GameMode.SPECTATOR);
            Variables.pluginDisabledReturnGm.add(sender.getName());
            Variables.pluginDisabledReturnGmTarget.add(targetPlayer.getName());
            Variables.noGameRuleEventsInitiatorSpectator.add(sender.getName());
            // Detaches any existing spectator camera so the player's position is driven by the
            // repeating task rather than by being attached to an entity.
            if (senderPlayer.getSpectatorTarget() != null) {
                senderPlayer.setSpectatorTarget(null);
            }
            for (String strings : LoadMessages.StartWatch) {
                sender.sendMessage(ColorsUtils.c(strings.replace("%target-player%", playerRaw)));
            }
            RunCommands.CommandOnSpectator(sender, targetPlayer);
            if(Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Spec-Logs-File.Enabled")) CmdArgSpecLogs.cmdArgSpecLogs(sender , targetPlayer);
            JsonObject discordLogsConfig = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Spec-Logs-Discord");
            // Discord logging runs only when the JSON section exists, contains Enabled, and that
            // value is true; a missing section or key simply skips it.
            if (discordLogsConfig != null && discordLogsConfig.has("Enabled") && discordLogsConfig.get("Enabled").getAsBoolean()) CmdArgSpecLogsDiscord.cmdArgSpecLogsDiscord(sender, targetPlayer);

            boolean useSmoothMovement = Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Spec.Smooth-Movement-Enabled");
            boolean followRotation = Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Spec.Use-Rotation");
            double heightOffset = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Height-Offset");
            double lerpFactorMin = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Lerp-Factor-Min");
            double lerpFactorBase = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Lerp-Factor-Base");
            double lerpFactorDistanceMultiplier = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Lerp-Factor-Distance-Multiplier");
            long watchTaskInterval = Variables.commandArgSpecFile.getLong("Command-Arg-Spec.Spec.Task-Interval");
            boolean followInitiatorWithTarget = Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Spec.Follow-Initiator-With-Target");
            double followInitiatorMaxRadius = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Free-Fly-Max-Radius");
            boolean followPlayerMouseRotation = Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Spec.Follow-Player-Mouse-Rotation");
            double rotationYawAdjustment = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Yaw-Adjustment");
            double rotationPitchAdjustment = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Pitch-Adjustment");
            boolean backOffsetEnabled = Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Spec.Back-Offset-Enabled");
            double backOffsetDistance = Variables.commandArgSpecFile.getDouble("Command-Arg-Spec.Spec.Back-Offset-Distance");
            // A non-positive configured radius falls back to 50 blocks; for example, 0 gives 50,
            // while 30 stays 30.
            double FreeFlyMaxRadius = followInitiatorMaxRadius > 0 ? followInitiatorMaxRadius : 50;

            // In follow mode the first jump goes to the target's own position; otherwise it goes
            // to the offset viewing point the task also uses.
            Location initialTargetLocation = followInitiatorWithTarget ? targetPlayer.getLocation() : getTargetSpectatorLocation(targetPlayer, heightOffset, backOffsetEnabled, backOffsetDistance);
            TeleportUtils.teleportPlayerSenderToTargetPlayerMoment(senderPlayer, initialTargetLocation);
            // Repeating task that keeps the spectator near the target
            WrappedTask task = Variables.getFoliaLib().getImpl().runAtLocationTimer(senderPlayer.getLocation(), () -> {
                // Scheduled at the sender's location with no initial delay and a period of
                // Task-Interval ticks; both positions are read fresh on every run, so the task
                // tracks the target as it moves.
                Location targetLocation = getTargetSpectatorLocation(targetPlayer, heightOffset, backOffsetEnabled, backOffsetDistance);
                Location senderLocation = senderPlayer.getLocation();

                // A world change cannot be bridged by velocity or interpolation, so the player is
                // teleported straight to the target's viewing point and this run ends.
                if(!targetPlayer.getWorld().equals(senderPlayer.getWorld())) {
                    TeleportUtils.teleportPlayerSenderToTargetPlayerOrdinary(senderPlayer, targetLocation);
                    return;
                }

                if (!followInitiatorWithTarget) {
                    if (!targetPlayer.getWorld().equals(senderPlayer.getWorld())) {
                        TeleportUtils.teleportPlayerSenderToTargetPlayerOrdinary(senderPlayer, targetLocation);
                        return;
                    }
                    // Free-fly mode lets the player roam and pulls them back only outside the
                    // radius; squared distances avoid a square root, e.g. radius 50 gives 2500,
                    // and a player 60 blocks away (3600) is teleported back.
                    if (senderLocation.distanceSquared(targetLocation) > FreeFlyMaxRadius * FreeFlyMaxRadius) {
                        TeleportUtils.teleportPlayerSenderToTargetPlayerOrdinary(senderPlayer, targetLocation);
                    }
                } else if (!followPlayerMouseRotation) {
                    double distance = senderLocation.distance(targetLocation);
                    // Despite its name, lerpFactorMin acts as an upper cap. With base 0.1,
                    // multiplier 0.02 and cap 0.5: at distance 10 the factor is 0.1 + 0.2 = 0.3;
                    // at distance 30 it is 0.7, capped to 0.5.
                    double factor = Math.min(lerpFactorMin, lerpFactorBase + distance * lerpFactorDistanceMultiplier);
                    // The velocity is the full offset to the target scaled by the factor, so the
                    // player is pushed harder the farther they are, up to the cap.
                    Vector direction = targetLocation.toVector().subtract(senderPlayer.getLocation().toVector()).multiply(factor);
                    senderPlayer.setVelocity(direction);
                } else {
                    double distance = senderLocation.distance(targetLocation);
                    double factor = Math.min(lerpFactorMin, lerpFactorBase + distance * lerpFactorDistanceMultiplier);
                    // Linear interpolation per axis: with factor 0.3, a sender x of 0 and a target
                    // x of 10, the new x is 3.
                    double x = senderLocation.getX() + factor * (targetLocation.getX() - senderLocation.getX());
                    double y = senderLocation.getY() + factor * (targetLocation.getY() - senderLocation.getY());
                    double z = senderLocation.getZ() + factor * (targetLocation.getZ() - senderLocation.getZ());
                    // In this branch followPlayerMouseRotation is true, so yaw and pitch are
                    // copied from the target's viewing location and the adjustment values are not
                    // applied here.
                    float yaw = followPlayerMouseRotation ? targetLocation.getYaw() : (float) (senderLocation.getYaw() + rotationYawAdjustment * (targetLocation.getYaw() - senderLocation.getYaw()));
                    float pitch = followPlayerMouseRotation ? targetLocation.getPitch() : (float) (senderLocation.getPitch() + rotationPitchAdjustment * (targetLocation.getPitch() - senderLocation.getPitch()));
                    Location moveTo = new Location(targetLocation.getWorld(), x, y, z, yaw, pitch);
                    TeleportUtils.teleportPlayerSenderToTargetPlayerSmooth(senderPlayer, moveTo);
                }
            }, 0L, watchTaskInterval);
            // Stored under the initiator's name so a later repeat or a target switch can find and
            // cancel this task.
            Variables.TaskIDSpectator.put(senderPlayer.getName(), task);

        } catch (Throwable error) {
            // Stack index 2 is the caller of commandSpec (index 0 is getStackTrace, index 1 is
            // this method), and its class name is passed to the logger with the error.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), error);
        }
    }

    /**
     * The result is the target's position raised by heightOffset and, when enabled with a positive
     * distance, moved backwards along the facing direction. For example, a target facing +X with
     * distance 3 gives x minus 3. Because getDirection includes pitch, a target looking down puts
     * the point higher.
     */
    private static Location getTargetSpectatorLocation(Player target, double heightOffset, boolean backOffsetEnabled, double backOffsetDistance) {
        Location baseLocation = target.getLocation().clone().add(0, heightOffset, 0);
        if (backOffsetEnabled && backOffsetDistance > 0) {
            Vector direction = target.getLocation().getDirection().normalize();
            Vector backVector = direction.multiply(-backOffsetDistance);
            baseLocation.add(backVector);
        }
        return baseLocation;
    }

    /**
     * The set is created on the first watcher of a target, and the set ignores duplicate initiator
     * names.
     */
    private static void addInitiatorToTargetWatchers(String targetPlayerName, String initiatorPlayerName) {
        Variables.initiatorTargetTogether
                .computeIfAbsent(targetPlayerName, k -> new HashSet<>())
                .add(initiatorPlayerName);
    }

    /**
     * An unknown target is ignored; when the last watcher leaves, the target's key is dropped so
     * no empty sets remain in the map.
     */
    private static void removeInitiatorFromTargetWatchers(String targetPlayerName, String initiatorPlayerName) {
        Set<String> watchers = Variables.initiatorTargetTogether.get(targetPlayerName);
        if (watchers == null) {
            return;
        }
        watchers.remove(initiatorPlayerName);
        if (watchers.isEmpty()) {
            Variables.initiatorTargetTogether.remove(targetPlayerName);
        }
    }

    /**
     * This mirrors the watcher index but feeds the separate quit-tracking map; the set is created
     * on first use and duplicates collapse.
     */
    private static void addInitiatorToQuitTargetWatchers(String targetPlayerName, String initiatorPlayerName) {
        Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer
                .computeIfAbsent(targetPlayerName, k -> new HashSet<>())
                .add(initiatorPlayerName);
    }

    /**
     * This undoes the quit-tracking entry and removes the target's key once its set is empty; a
     * missing entry is a no-op.
     */
    private static void removeInitiatorFromQuitTargetWatchers(String targetPlayerName, String initiatorPlayerName) {
        Set<String> watchers = Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.get(targetPlayerName);
        if (watchers == null) {
            return;
        }
        watchers.remove(initiatorPlayerName);
        if (watchers.isEmpty()) {
            Variables.spectatorActiveInitiatorPlayerQuitTargetPlayer.remove(targetPlayerName);
        }
    }
}
