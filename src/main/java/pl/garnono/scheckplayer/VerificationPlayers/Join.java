/*
 * Starts verification when a player joins. It skips the player when verification is disabled, when
 * they are already verified and no re-check after restart is configured, when they are ignored, or
 * when they are already in checkedPlayers. Otherwise it marks them in checkingSymbolGlobal and
 * runs the start sounds, commands and titles. It then optionally hides their inventory and
 * teleports them, and sends the symbol prompt. Two per-player timers are stored by name: an
 * optional repeating prompt and a once-per-second countdown that handles the timeout.
 */
package pl.garnono.scheckplayer.VerificationPlayers;

import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.CreateActionBarVerification;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.CreateBossBarVerification;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryClear;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryHide;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryShow;

public class Join implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            Player player = event.getPlayer();
            String playerName = player.getName();

            if (!Variables.verificationPlayersFile.getBoolean("Settings.Verification.Enabled")) {
                return;
            }

            // With Re-Check-After-Restart enabled, verifiedPlayers is not consulted at all, so
            // previously verified names must verify again.
            if (!Variables.verificationPlayersFile.getBoolean("Settings.Verification.Re-Check-After-Restart") && Variables.verifiedPlayers.contains(playerName)) {
                return;
            }

            if (VerificationPlayerUtils.isIgnored(player)) {
                return;
            }

            if (Variables.checkedPlayers.contains(playerName)) {
                return;
            }

            // The name is marked here, before any delayed work is scheduled.
            Variables.checkingSymbolGlobal.add(playerName);
            if (Variables.verificationPlayersFile.getBoolean("Settings.Clear-Chat-Player.Enabled")) {
                int lines = Variables.verificationPlayersFile.getInt("Settings.Clear-Chat-Player.Lines");
                // milliseconds to ticks
                long removeTicks = Variables.verificationPlayersFile.getInt("Settings.Clear-Chat-Player.Message-Remove") / 50L;

                Variables.getFoliaLib().getImpl().runAtEntityLater(player, () -> {
                    for (int i = 0; i < lines; i++) {
                        // Empty lines push earlier chat out of the visible area; the number of
                        // lines comes from Settings.Clear-Chat-Player.Lines.
                        player.sendMessage("");
                    }
                }, removeTicks);
            }

            RunSounds.SoundStartCheck(player);
            RunCommands.CommandsStartCheck(player);
            RunTitles.TitleStartCheck(player);

            if (Variables.verificationPlayersFile.getBoolean("Settings.Inventory-Hide.Enabled")) {
                // The inventory is saved before it is cleared, so that InventoryShow can restore
                // it on timeout or quit.
                InventoryHide.savePlayerInventory(player);
                InventoryClear.inventoryClear(player);
            }

            if (Variables.verificationPlayersFile.getBoolean("Settings.First-Point.Enabled")) {
                Location firstLocation = VerificationPlayerUtils.createLocation("Settings.First-Point");
                // A null location skips the teleport and verification continues.
                if (firstLocation != null) {
                    TeleportUtils.teleportPlayerFirstPointLocation(player, firstLocation);
                }
            }

            // The symbol list is read once here, and that same list is used for the first prompt
            // and for every repeated prompt to this player.
            List<String> symbols = VerificationPlayerUtils.getSymbols();
            if (Variables.verificationPlayersFile.getBoolean("Settings.Clear-Chat-Player.Enabled")) {
                long messageTicks = Variables.verificationPlayersFile.getInt("Settings.Clear-Chat-Player.Message-Appears") / 50L;
                // When chat clearing is on, the prompt waits for Message-Appears. If that is
                // shorter than Message-Remove, the blank lines arrive afterwards and push the
                // prompt out of view.
                Variables.getFoliaLib().getImpl().runAtEntityLater(player, () -> {
                    VerificationPlayerUtils.sendSymbolMessages(player, LoadMessages.VerificationPrompt, symbols);
                }, messageTicks);
            } else {
                VerificationPlayerUtils.sendSymbolMessages(player, LoadMessages.VerificationPrompt, symbols);
            }

            if (Variables.verificationPlayersFile.getBoolean("Settings.Repeat-Message.Enabled")) {
                // Repeat-Time is in seconds, multiplied by 20 ticks and clamped to at least 1
                // tick. For example, 10 gives 200 ticks, and the first repeat comes after one full
                // period, not at once.
                long messageTicks = Math.max(1L, 20L * Variables.verificationPlayersFile.getInt("Settings.Repeat-Message.Repeat-Time"));
                WrappedTask taskID = Variables.getFoliaLib().getImpl().runAtEntityTimer(player, () -> {
                    VerificationPlayerUtils.sendSymbolMessages(player, LoadMessages.VerificationPromptRepeated, symbols);
                }, messageTicks, messageTicks);
                // The repeat task is stored under the player's name so that other code can look it
                // up later.
                Variables.TaskIDRepeatedMessage.put(playerName, taskID);
            }

            // A one-element array is used because the lambda can only capture effectively final
            // locals. Starting at Time-Out + 1 offsets the decrement in the first immediate run.
            // With a Time-Out of 30, the first run shows 30 and zero is reached 30 seconds later;
            // with a Time-Out of -5, the first run already reaches -5 and times out.
            final int[] time = {Variables.verificationPlayersFile.getInt("Settings.Time.Time-Out") + 1};
            WrappedTask taskID = Variables.getFoliaLib().getImpl().runAtEntityTimer(player, () -> {
                time[0]--;

                // The boss bar and action bar flags are read on every tick, not once at join.
                if (Variables.verificationPlayersFile.getBoolean("Settings.Boss-Bar.Enabled")) {
                    CreateBossBarVerification.createBossBarVerification(player, time[0]);
                }

                if (Variables.verificationPlayersFile.getBoolean("Settings.Action-Bar.Enabled")) {
                    CreateActionBarVerification.createActionBarVerification(player, time[0]);
                }

                RunSounds.SoundTimerCheck(player);

                if (time[0] <= 0) {
                    // An empty action-bar component replaces whatever countdown text was last
                    // shown.
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                    // The kick happens before the timeout sounds, titles, commands and inventory
                    // restore run for that player.
                    if (Variables.verificationPlayersFile.getBoolean("Settings.Verification.Player-Kick-Time-Out")) {
                        player.kickPlayer(VerificationPlayerUtils.buildKickMessage());
                    }
                    RunSounds.SoundEndCheck(player);
                    RunTitles.TitleTimeOut(player);
                    RunCommands.CommandsTimeOut(player);
                    InventoryShow.restorePlayerInventory(player);
                    VerificationPlayerUtils.cleanupVerification(player);
                }
            }, 0L, 20L);

            Variables.TaskIDSymbolCheck.put(playerName, taskID);
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }

    }
}
