/*
 * Starts a check on the player named by targetPlayerName. If no online player has exactly that
 * name, the name is queued with the sender as initiator and the sender is told the check is
 * pending. Otherwise, unless the target has the bypass permission, the target is respawned and its
 * location saved. It may then be moved near the sender, onto the sender or to a configured spot.
 * The sender and target are then recorded in many shared Variables sets and maps that CommandStop
 * later reads and clears. The remaining steps each run behind their own config flag, and any
 * Throwable is logged, so a failure part way leaves the earlier steps in effect.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import pl.garnono.scheckplayer.Data.SaveChecksCount;
import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.CheckProximityTask;
import pl.garnono.scheckplayer.DifferentMethods.FindSafeLocation;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.FreezingPlayerTask;
import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Listeners.InventoryClearStartCheck;
import pl.garnono.scheckplayer.Listeners.InventoryHideStartCheck;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgStartLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgStartLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgStartNotifyAdmin;
import pl.garnono.scheckplayer.SendMessages.SendMessageChatNoRepeat;
import pl.garnono.scheckplayer.SendMessages.SendMessageTask;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.SetBlockBelowPlayer;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandStartOffline {
    public static void commandStartOffline(CommandSender sender, String targetPlayerName) {
        try {
            Player target = Bukkit.getPlayer(targetPlayerName);

            // Bukkit.getPlayer can match an online player whose name only starts with the given
            // text or differs in case, so the exact equals check treats such a match the same as
            // an absent player.
            if (target == null || !target.getName().equals(targetPlayerName)) {
                // add returns false when the name is already queued, so a repeated command sends
                // no message and does not record this sender as initiator again.
                if (Variables.playersToCheck.add(targetPlayerName)) {
                    Variables.playersToCheckingInitiator.add(sender.getName());
                    Variables.playerCheckOfflineStartInitiator.put(sender.getName(), targetPlayerName);

                    List<String> PlayerNotOnlinePending = LoadMessages.PlayerNotOnlinePending;
                    for (String message : PlayerNotOnlinePending) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetPlayerName)));
                    }
                }
                // Returns whether or not the name was newly queued; no other step of the check
                // runs for a target that is not online.
                return;
            }

            // A protected target is refused: the sender gets the protection lines with the
            // target's name filled in, and both names are taken out of onePlayerOnCheck so neither
            // stays marked as on a check.
            if (target.hasPermission("scheckplayer.bypass") || target.getName().equals("scheckplayer.bypass")) {
                List<String> PlayerProtection = LoadMessages.PlayerProtection;
                for (String message : PlayerProtection) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", target.getName())));
                }
                // These removals run once, whatever the number of message lines.
                Variables.onePlayerOnCheck.remove(sender.getName());
                Variables.onePlayerOnCheck.remove(target.getName());
                return;
            }

            // Respawning first means a dead target is alive before its location is read and saved.
            target.spigot().respawn();

            // This copy is what CommandStop later teleports the target back to, so it must be
            // taken before any of the teleports below.
            final Location originalLocation = target.getLocation().clone();

            // This future is never completed by itself, so if the distance branch does not replace
            // it, the block placement chained onto it below never runs.
            CompletableFuture<Void> teleportFuture = new CompletableFuture<>();

            Player senderPlayer = (Player) sender;
            if (!(sender instanceof ConsoleCommandSender) && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance")) {
                Location senderLocation = senderPlayer.getLocation();
                // The view direction is flattened to horizontal and rescaled to length 1, so
                // looking up or down does not shorten the distance or change the height.
                Vector direction = senderLocation.getDirection().setY(0).normalize();
                int distance = Variables.commandArgStartFile.getInt("Command-Arg-Start.Teleport.Distance");

                // Example: sender at (10, 64, 10) facing +Z with a distance of 3 gives direction
                // (0, 0, 1) and a target spot of (10, 64, 13); setY then pins the height to the
                // sender's.
                Location targetLocation = senderLocation.clone().add(direction.multiply(distance));
                targetLocation.setY(senderLocation.getY());

                // teleportFuture now completes only after this second step runs: a safe spot is
                // chosen if enabled and found, otherwise the target's current location is used,
                // and the target is turned to face the sender and teleported again.
                teleportFuture = TeleportUtils.teleportPlayerNewLocation(target, targetLocation).thenRun(() -> {
                    Location loc = target.getLocation();
                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Safe-Teleport-Enabled")) {
                        Location safeLocation = FindSafeLocation.findSafeLocation(targetLocation);
                        if (safeLocation != null) {
                            loc = safeLocation;
                        }
                    }
                    Vector lookDirection = senderLocation.toVector().subtract(loc.toVector()).normalize();
                    // Yaw 0 faces +Z while atan2(z, x) measures from +X, hence the 90 degree
                    // offset: if the sender lies in the +Z direction, lookDirection is (0, 0, 1),
                    // atan2 gives 90 and yaw is 0. Pitch is positive when looking down, so a
                    // sender below the target gives a negative Y, and the flipped sign turns that
                    // into a positive pitch.
                    float yaw = (float) Math.toDegrees(Math.atan2(lookDirection.getZ(), lookDirection.getX())) - 90;
                    float pitch = (float) Math.toDegrees(-Math.asin(lookDirection.getY()));
                    loc.setYaw(yaw);
                    loc.setPitch(pitch);

                    TeleportUtils.teleportPlayerTargetLocation(target, loc);
                });
            }

            // The flag is read again here without the console test and the block placement is
            // chained onto teleportFuture, so the block goes under the target only after its final
            // teleport.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance")) {
                teleportFuture.thenRun(() -> SetBlockBelowPlayer.setBlockBelowPlayer(sender, target));
            }


            // This flag is independent of the distance flag, so with both set, both teleports are
            // started.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor")) {
                TeleportUtils.teleportPlayerPlayerSenderGetLocation(target, senderPlayer).thenRun(() -> SetBlockBelowPlayer.setBlockBelowPlayer(sender, target));
            }

            // Stored after the teleports are started, but the value was captured before them, so
            // it holds the position from before the check.
            Variables.originalLocations.put(target.getName(), originalLocation);

            // Runs after the sender-based teleports are started, so with several teleport flags
            // set the target can be moved more than once.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Enabled")) {
                Location customLocation = new Location(
                        Bukkit.getWorld(Variables.commandArgStartFile.getString("Command-Arg-Start.Teleport-Target-Player-Custom-Location.World")),
                        Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.X"),
                        Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Y"),
                        Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Z"),
                        (float) Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Yaw"),
                        (float) Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Pitch")
                );
                TeleportUtils.teleportPlayerCustomLocation(target, customLocation);
            }

            RunSounds.CommandStartRunSounds(sender, target);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Hits-ArmorStand-TargetPlayer.Enabled")) {
                ArmorStandManager.spawnRotatingArmorStand(target, sender);
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Give-Fly-On-Start.Enabled")) {
                // Index 0 holds allow-flight and index 1 holds flying; CommandStop reads them back
                // by these positions to restore both.
                List<Boolean> flightStatus = Arrays.asList(target.getAllowFlight(), target.isFlying());
                Variables.flightStatusMap.put(target.getName(), flightStatus);

                target.setAllowFlight(true);
                target.setFlying(true);
            }

            // These entries mark the check as active. CommandStop finds the target through
            // checkedPlayers and playerCheckStartInitiatorTarget and removes most of the other
            // entries again.
            Variables.initiators.put(target.getName(), sender);
            Variables.checkedPlayers.add(target.getName());
            Variables.senderQuitServer.add(sender.getName());
            Variables.chatInitiator.add(sender.getName());
            Variables.allowedCommandsInitiator.add(sender.getName());
            Variables.sendMessageInitiatorPluginDisabled.add(sender.getName());
            Variables.sendMessageTargetPlayerPluginDisabled.add(target.getName());
            Variables.noAfkGivePlayerStartCheck.add(target.getName());
            // The map is keyed by initiator, so each sender has one target here and a second start
            // replaces the first.
            Variables.playerCheckStartInitiatorTarget.put(sender.getName(), target.getName());

            // An unseen name counts from 0, so its first check stores 1; the new total is then
            // persisted.
            Variables.checksCount.put(target.getName(), Variables.checksCount.getOrDefault(target.getName(), 0) + 1);
            SaveChecksCount.saveChecksCount(targetPlayerName);

            SessionTimeManager.startSession(target);

            RunCommands.CommandStartRunCommands(sender, target);

            RunTitles.CommandStartRunTitle(sender, target);

            if (Variables.worldGuardRegionsFile.getBoolean("Settings.Enabled")) {
                // Region creation needs WorldGuard both installed and enabled; otherwise only a
                // console note is printed and the check goes on.
                if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                    WorldGuardRegions.createRegion((Player) sender, target);
                } else {
                    Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cRegion creation skipped. Please install WorldGuard to use this feature.");
                }
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Inventory-Hide.Enabled")) {
                // The inventory is saved before it is cleared, so CommandStop can restore it
                // through InventoryShowStartCheck.
                InventoryHideStartCheck.savePlayerInventoryStartCheck(target);
                InventoryClearStartCheck.inventoryClearStartCheck(target);
            }

            if (Variables.checkProximityFile.getBoolean("Check-Proximity.Enabled")) {
                CheckProximityTask.checkProximityTask(target);
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Chat-No-Repeat-Enabled")) {
                SendMessageChatNoRepeat.sendMessageChatNoRepeat(target, sender);
            }

            SendMessageTask.sendMessageTask(sender, target);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Initiator-Player-Enabled")) {
                int LinesInitiatorChatClear = Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Chat-Clear-Lines-Initiator");
                // Empty lines push earlier chat out of view; a configured count of 0 or less sends
                // nothing because the range is then empty.
                IntStream.range(0, LinesInitiatorChatClear).forEach(index -> sender.sendMessage(""));
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Target-Player-Enabled")) {
                int LinesTargetChatClear = Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Chat-Clear-Lines-Target");
                IntStream.range(0, LinesTargetChatClear).forEach(index -> target.sendMessage(""));
            }

            if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Start-Logs-File.Enabled")) {
                CmdArgStartLogs.cmdArgStartLogs(sender, target);
            }

            // getAsJsonObject gives null for a missing section, so a missing section, missing key
            // or false value all leave Discord logging off.
            JsonObject LogsDiscordSection = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Start-Logs-Discord");
            if (LogsDiscordSection != null && LogsDiscordSection.has("Enabled") && LogsDiscordSection.get("Enabled").getAsBoolean()) {
                CmdArgStartLogsDiscord.cmdArgStartLogsDiscord(sender, target);
            }

            CmdArgStartNotifyAdmin.cmdArgStartNotifyAdmin(sender, target);

            // Freezing and IP-wide freezing come last, after teleports, messages and logs have
            // been started.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freezing-Player.Enabled")) {
                FreezingPlayerTask.freezingPlayerTask(target);
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled")) {
                FreezeAllPlayersIP.freezeAllPlayersIP(sender, target);
            }

        } catch (Throwable exception) {
            // Index 0 of the stack trace is getStackTrace and index 1 is this method, so index 2
            // names the class of the caller, which is passed to the logger with the exception.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), exception);
        }
    }
}
