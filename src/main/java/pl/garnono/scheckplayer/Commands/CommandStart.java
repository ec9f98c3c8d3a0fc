/*
 * Starts a player check that one sender (the initiator) runs on an online target, or refuses with
 * a configured message. commandStart runs a fixed sequence of guards, and the first one that fails
 * sends its message and returns. Next it claims the sender's one-check slot and, if the target is
 * marked AFK, sends a clickable notice and stops there. Otherwise it moves the target, saves their
 * location and flight state, records both sides in the shared collections on Variables, and then
 * runs the configured sounds, messages, commands, titles, logs and freeze tasks. Any throwable is
 * caught and logged, and state registered before the failure stays in place.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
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

/**
 * Holds only the static entry point, so no instance state exists and every bit of shared state
 * goes through Variables.
 */
public class CommandStart {

    /**
     * Returns nothing; the sender learns the outcome only from chat messages. targetPlayerName
     * must be non-null, since length() is called on it first.
     */
    public static void commandStart (CommandSender sender, String targetPlayerName) {
        try {

            // Bukkit.getPlayer matches names loosely, so the lookup can return a different player;
            // the exact-name check below rejects that.
            Player targetPlayer = Bukkit.getPlayer(targetPlayerName);

            // Over-long names are rejected before any lookup result is used. For example, a
            // 40-character name gives excess 40 - 32 = 8, and both placeholders are filled in each
            // configured line.
            if (targetPlayerName.length() > 32) {

                int actualLength = targetPlayerName.length();
                int maxLength = 32;
                int excessCharacters = actualLength - maxLength;

                LoadMessages.ExceedCharacterLimit.stream()
                        .map(message -> message
                                .replace("%excess%", String.valueOf(excessCharacters))
                                .replace("%limit%", String.valueOf(maxLength)))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);


                return;
            }

            // Covers both an offline target and a loose match whose real name differs from the
            // typed one, even by letter case.
            if (targetPlayer == null || !targetPlayer.getName().equals(targetPlayerName)) {

                LoadMessages.NoPlayerStartCheck
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", targetPlayerName))));

                return;
            }

            // Stops an initiator who is a player from checking themselves; a console sender can
            // never equal a Player.
            if (sender.equals(targetPlayer)) {

                LoadMessages.CannotStartSelf
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg)));

                return;
            }

            // The whitelist is consulted only when enabled and is matched against the exact,
            // case-sensitive player name.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.WhiteList-Players.Enabled") &&
                    Variables.commandArgStartFile.getStringList("Command-Arg-Start.WhiteList-Players.Players").contains(targetPlayer.getName())) {

                LoadMessages.WhiteListMessage
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", targetPlayerName))));

                return;
            }

            // Targets holding the bypass permission are refused with the protection message.
            if (targetPlayer.hasPermission("scheckplayer.bypass") || targetPlayer.getName().equals("scheckplayer.bypass")) {

                LoadMessages.PlayerProtection
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", targetPlayerName))));

                return;
            }

            // A name in checkingSymbolGlobal blocks a new check, and this is tested before the
            // ordinary checked-players set.
            if (Variables.checkingSymbolGlobal.contains(targetPlayer.getName())) {

                LoadMessages.PlayerAlreadyCheckedVerification
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", targetPlayerName))));

                return;
            }

            // Looked up before the membership test because the refusal message below names the
            // initiator who already holds the target.
            CommandSender senderAlreadyPlayerChecked = Variables.getInitiator(targetPlayer);

            if (Variables.checkedPlayers.contains(targetPlayer.getName())) {

                LoadMessages.PlayerAlreadyChecked
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg
                                .replace("%target-player%", targetPlayerName)
                                .replace("%initiator-player%", senderAlreadyPlayerChecked.getName()))));

                return;
            }

            // Checks the configured world up front so the teleport further down gets a world that
            // is loaded; if this fails, nothing has been registered yet.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Enabled")) {

                String targetLocationWorld = Variables.commandArgStartFile.getString("Command-Arg-Start.Teleport-Target-Player-Custom-Location.World");

                if (Bukkit.getWorld(targetLocationWorld) == null) {

                    LoadMessages.WorldNotFoundMessage
                            .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg
                                    .replace("%target-player%", targetPlayerName)
                                    .replace("%world%", targetLocationWorld))));

                    return;
                }
            }

            // While AFK handling is on, an initiator already waiting on an AFK target cannot start
            // another check.
            if (Variables.afkSystemFile.getBoolean("Afk-System.Enabled")
                    && Variables.afkPlayerCheckOneInitiator.contains(sender.getName())) {

                LoadMessages.AlreadyCheckedAfk
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", targetPlayerName))));

                return;
            }

            // Having both teleport modes enabled counts as a configuration conflict, so the
            // command refuses rather than picking one.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor") &&
                    Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance")) {

                LoadMessages.BothParametersEnabled
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg)));

                return;
            }

            // Only one check per initiator name at a time.
            if (Variables.onePlayerOnCheck.contains(sender.getName())) {

                LoadMessages.OnlyOnePlayerOnCheckAllowed
                        .forEach(msg -> sender.sendMessage(ColorsUtils.c(msg)));

                return;
            }

            // The slot is claimed before the AFK branch, so it is held even when that branch
            // returns without starting the check.
            Variables.onePlayerOnCheck.add(sender.getName());

            if (Variables.afkSystemFile.getBoolean("Afk-System.Enabled")) {
                Variables.afkPlayerCheckOneInitiator.add(sender.getName());
            }

            // An AFK target does not get a check yet; the target and initiator are recorded, the
            // initiator gets a clickable notice, and the method returns.
            if (Variables.afkSystemFile.getBoolean("Afk-System.Enabled")
                    && Variables.afkPlayerCheck.contains(targetPlayer.getName())) {

                Variables.afkPlayerToCheck.add(targetPlayer.getName());
                Variables.afkPlayerInitiator.put(targetPlayer.getName(),sender);

                Variables.afkActivePlayerStartCheck.add(targetPlayer.getName());

                for (String msg : LoadMessages.AfkNotifyInitiator) {

                    String preparedMessage = ColorsUtils.c(msg.replace("%target-player%", targetPlayerName));

                    // The click text and hover text each join several config lines with newlines
                    // into one component.
                    BaseComponent[] messageClick = TextComponent.fromLegacyText(ColorsUtils.c(String.join("\n", LoadMessages.AfkClickCancel)));
                    BaseComponent[] hoverClick = TextComponent.fromLegacyText(ColorsUtils.c(String.join("\n", LoadMessages.AfkClickCancelHover)));

                    TextComponent messageClickComponent = new TextComponent(messageClick);

                    // The click runs the configured command with the target's exact name
                    // substituted.
                    String clickCommand = Variables.commandArgStartFile.getString("Command-Arg-Start.Click-Messages-Command-Run-Remove-Afk.Click-Command").replace("%target-player%", targetPlayer.getName());

                    messageClickComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, clickCommand));

                    messageClickComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverClick));

                    // The limit of -1 keeps trailing empty pieces, so every placeholder yields a
                    // split point. For example, "A %message-click% B" gives ["A ", " B"] and
                    // becomes A, click, B, while a line that is only the placeholder gives ["",
                    // ""] and becomes just the click component.
                    String[] messagespl = preparedMessage.split("%message-click%", -1);

                    List<BaseComponent> baseComponentList = new ArrayList<>();

                    for (int i = 0; i < messagespl.length; i++) {

                        // Empty pieces are skipped so that no blank text components are added
                        // around the click component.
                        if (!messagespl[i].isEmpty()) {

                            BaseComponent[] textComponents = TextComponent.fromLegacyText(ColorsUtils.c(messagespl[i]));

                            for (BaseComponent textComponent : textComponents) {

                                baseComponentList.add(textComponent);
                            }
                        }

                        // The click component goes between pieces and never after the last one, so
                        // the count of click components equals the count of placeholders.
                        if (i < messagespl.length - 1) {

                            baseComponentList.add(messageClickComponent);
                        }
                    }

                    BaseComponent[] finalBaseComponent = baseComponentList.toArray(new BaseComponent[0]);

                    sender.spigot().sendMessage(finalBaseComponent);
                }

                return;
            }

            // Forces a respawn before any teleport or location capture.
            targetPlayer.spigot().respawn();

            CompletableFuture<Void> targetLocationTeleport = new CompletableFuture<>();

            // Cloned before any teleport, so later moves of the player cannot change the saved
            // position.
            Location originalLocation = targetPlayer.getLocation().clone();

            Player senderPlayer = sender instanceof Player ? (Player) sender : null;

            // Distance mode places the target in front of a player initiator; senderPlayer is
            // dereferenced here on the assumption that a non-console sender is a Player.
            if (!(sender instanceof ConsoleCommandSender) &&
                    Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance")) {

                Location senderLocation = senderPlayer.getLocation();
                // Y is zeroed and the vector normalized, so the offset is horizontal and exactly
                // distance blocks long. For example, facing +X with a distance of 3 gives sender x
                // + 3 at the same height.
                Vector direction = senderLocation.getDirection().setY(0).normalize();
                int distance = Variables.commandArgStartFile.getInt("Command-Arg-Start.Teleport.Distance");
                Location targetPlayerLocation = senderLocation.clone().add(direction.multiply(distance));
                targetPlayerLocation.setY(senderLocation.getY());

                // The future returned by thenRun replaces the local one, so the block placement
                // chained below waits for the face-the-executor teleport too.
                targetLocationTeleport = TeleportUtils.teleportPlayerNewLocation(targetPlayer, targetPlayerLocation).thenRun(() -> {

                    Location targetCurrentLocation = targetPlayer.getLocation();

                    // A safe-location search runs only when enabled; a null result keeps the
                    // position the target actually reached.
                    Location safeLocation = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Safe-Teleport-Enabled") ?
                            FindSafeLocation.findSafeLocation(targetPlayerLocation) : null;

                    if (safeLocation != null) {
                        targetCurrentLocation = safeLocation;
                    }

                    // Turn the target player to face the executor
                    Vector directionToTarget = senderLocation.toVector().subtract(targetCurrentLocation.toVector()).normalize();

                    // Minecraft yaw 0 faces +Z, while atan2 measures from +X, hence the 90
                    // subtraction. For example, an executor due +Z gives direction (0, 0, 1), and
                    // atan2(1, 0) = 90°, so the yaw is 0.
                    float yaw = (float) Math.toDegrees(Math.atan2(directionToTarget.getZ(), directionToTarget.getX())) - 90;
                    // An executor above the target gives positive Y, and so negative pitch, which
                    // in Minecraft looks upward.
                    float pitch = (float) Math.toDegrees(-Math.asin(directionToTarget.getY()));

                    targetCurrentLocation.setYaw(yaw);
                    targetCurrentLocation.setPitch(pitch);

                    TeleportUtils.teleportPlayerTargetLocation(targetPlayer, targetCurrentLocation);
                });
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance")) {

                // Chained on the distance-teleport future, so the block goes under the target only
                // after they have been moved.
                targetLocationTeleport.thenRun(() ->

                        SetBlockBelowPlayer.setBlockBelowPlayer(sender, targetPlayer));
            }

            // Teleport-to-executor needs a player sender; for console it is skipped without a
            // message.
            if (senderPlayer != null && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor")) {

                TeleportUtils.teleportPlayerPlayerSenderGetLocation(targetPlayer, senderPlayer).thenRun(() ->

                        SetBlockBelowPlayer.setBlockBelowPlayer(sender, targetPlayer));
            }

            // Stored under the target's name, using the clone taken before any of the teleports
            // above.
            Variables.originalLocations.put(targetPlayer.getName(), originalLocation);

            // If custom location is enabled together with an executor teleport, both teleports are
            // issued, and which one the target ends at depends on how those calls complete.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Enabled")) {

                // The world's existence was checked at the start of the method, so this lookup
                // found a loaded world there.
                World world = Bukkit.getWorld(Variables.commandArgStartFile.getString("Command-Arg-Start.Teleport-Target-Player-Custom-Location.World"));
                double x = Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.X");
                double y = Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Y");
                double z = Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Z");
                float yaw = (float) Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Yaw");
                float pitch = (float) Variables.commandArgStartFile.getDouble("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Pitch");

                Location targetLocation = new Location(world, x, y, z, yaw, pitch);

                TeleportUtils.teleportPlayerCustomLocation(targetPlayer, targetLocation);
            }

            RunSounds.CommandStartRunSounds(sender, targetPlayer);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Hits-ArmorStand-TargetPlayer.Enabled")) {

                ArmorStandManager.spawnRotatingArmorStand(targetPlayer, sender);
            }

            // The order is [allowFlight, isFlying], and it is captured before flight is forced on
            // below.
            List<Boolean> targetPlayerFly = Arrays.asList(targetPlayer.getAllowFlight(), targetPlayer.isFlying());

            Variables.flightStatusMap.put(targetPlayer.getName(), targetPlayerFly);

            targetPlayer.setAllowFlight(true);
            targetPlayer.setFlying(true);

            // Registers the check in every shared collection, keyed by name, which is what the
            // guards above test on later commands.
            Variables.initiators.put(targetPlayer.getName(), sender);
            Variables.checkedPlayers.add(targetPlayer.getName());
            Variables.senderQuitServer.add(sender.getName());
            Variables.chatInitiator.add(sender.getName());
            Variables.allowedCommandsInitiator.add(sender.getName());
            Variables.sendMessageInitiatorPluginDisabled.add(sender.getName());
            Variables.sendMessageTargetPlayerPluginDisabled.add(targetPlayer.getName());
            Variables.noAfkGivePlayerStartCheck.add(targetPlayer.getName());
            Variables.playerCheckStartInitiatorTarget.put(sender.getName(), targetPlayer.getName());
            // Increments the stored per-target count, treating a missing entry as 0, so a first
            // check stores 1.
            Variables.checksCount.put(targetPlayer.getName(), Variables.checksCount.getOrDefault(targetPlayer.getName(), 0) + 1);

            // Persists the count right after incrementing it.
            SaveChecksCount.saveChecksCount(targetPlayerName);

            SessionTimeManager.startSession(targetPlayer);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled")) {

                FreezeAllPlayersIP.freezeAllPlayersIP(sender, targetPlayer);
            }

            List<String> messageStart = LoadMessages.PlayerCheckInitiated;

            // When IP freezing is off, any start-message line with the accounts placeholder is
            // dropped entirely.
            boolean freezeNick = Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled");

            for (String msg : messageStart) {

                String preparedMessage = msg.replace("%target-player%", targetPlayer.getName());

                if (!freezeNick && preparedMessage.contains("%target-accounts%")) {
                    continue;
                }

                if (freezeNick) {

                    // Recomputed for each message line; the players list comes from
                    // playersByIPAllFreeze under the key "players".
                    String targetPlayerIP = targetPlayer.getAddress().getAddress().getHostAddress();

                    Map<String, List<String>> playersSameIP = Variables.playersByIPAllFreeze.get(targetPlayerIP);

                    StringBuilder playerNicksSameIP = new StringBuilder();

                    boolean accountsValid = false;

                    if (playersSameIP != null) {

                        List<String> players = playersSameIP.get("players");

                        if (players != null && !players.isEmpty()) {

                            for (String nick : players) {

                                // Excludes the target and the initiator, so only other accounts
                                // are listed.
                                if (!nick.equals(targetPlayer.getName()) && !nick.equals(sender.getName())) {

                                    for (String msgOtherAccounts : LoadMessages.OtherAccountsList) {
                                        // Each qualifying name is appended once for every
                                        // OtherAccountsList line, each followed by ", ". For
                                        // example, the players [Target, Alt1, Alt2] with one
                                        // template line give "Alt1, Alt2, ".
                                        playerNicksSameIP.append(ColorsUtils.c(msgOtherAccounts.replace("%target-accounts%", nick))).append(", ");
                                    }

                                    accountsValid = true;
                                }
                            }

                            if (playerNicksSameIP.length() > 0) {
                                // Trims the final ", ", so the example becomes "Alt1, Alt2".
                                playerNicksSameIP.setLength(playerNicksSameIP.length() - 2);
                            }
                        }
                    }

                    if (accountsValid) {
                        preparedMessage = preparedMessage.replace("%target-accounts%", playerNicksSameIP.toString());
                    } else if (preparedMessage.contains("%target-accounts%")) {
                        continue;
                    }
                }

                msg = preparedMessage;

                ColorsUtils.c(msg);

                // No start lines are sent while the target is in afkPlayerToCheck; that entry is
                // removed once this loop finishes.
                if (Variables.afkPlayerToCheck.contains(targetPlayer.getName())) { continue; }

                if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Initiator-Player-Enabled")) {

                    String finalMsg = msg;

                    // The delay treats the configured value as milliseconds, with 50 ms to a
                    // server tick, using integer division. For example, 1000 gives 20 ticks and 49
                    // gives 0. The delay lets the chat clearing further down run first, so these
                    // lines appear after the blank lines.
                    Variables.getFoliaLib().getImpl()

                            .runLater(() ->
                                    sender.sendMessage(ColorsUtils.c(finalMsg)), (Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Message-Appears-Initiator")) / 50);

                } else {

                    sender.sendMessage(ColorsUtils.c(msg));
                }
            }

            if (Variables.afkSystemFile.getBoolean("Afk-System.Enabled")) {
                Variables.afkPlayerToCheck.remove(targetPlayer.getName());
            }

            RunCommands.CommandStartRunCommands(sender, targetPlayer);

            RunTitles.CommandStartRunTitle(sender, targetPlayer);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Inventory-Hide.Enabled")) {

                InventoryHideStartCheck.savePlayerInventoryStartCheck(targetPlayer);

                InventoryClearStartCheck.inventoryClearStartCheck(targetPlayer);
            }

            if (Variables.checkProximityFile.getBoolean("Check-Proximity.Enabled")) {

                CheckProximityTask.checkProximityTask(targetPlayer);
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Chat-No-Repeat-Enabled")) {

                SendMessageChatNoRepeat.sendMessageChatNoRepeat(targetPlayer, sender);
            }

            SendMessageTask.sendMessageTask(sender, targetPlayer);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Initiator-Player-Enabled")) {

                // Sends the configured number of empty lines to the initiator; zero or a negative
                // count sends none.
                IntStream.range(0, Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Chat-Clear-Lines-Initiator"))
                        .forEach(i -> sender.sendMessage(""));
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Chat.Clear-Chat-Target-Player-Enabled")) {

                // Does the same for the target, using its own line count.
                IntStream.range(0, Variables.commandArgStartFile.getInt("Command-Arg-Start.Chat.Chat-Clear-Lines-Target"))
                        .forEach(i -> targetPlayer.sendMessage(""));
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Log-File.Enabled")) {

                CmdArgStartLogs.cmdArgStartLogs(sender, targetPlayer);
            }

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Log-Discord.Enabled")) {

                CmdArgStartLogsDiscord.cmdArgStartLogsDiscord(sender, targetPlayer);
            }

            CmdArgStartNotifyAdmin.cmdArgStartNotifyAdmin(sender, targetPlayer);

            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freezing-Player.Enabled")) {

                FreezingPlayerTask.freezingPlayerTask(targetPlayer);
            }

        } catch (Throwable e) {
            // Stack frame 2 is this method's caller, because frame 0 is getStackTrace and frame 1
            // is commandStart, so the log names the class that invoked the command.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
