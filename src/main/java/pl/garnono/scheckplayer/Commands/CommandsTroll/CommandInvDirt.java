package pl.garnono.scheckplayer.Commands.CommandsTroll;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Admin command that fills the target's inventory with dirt that cannot be moved, dropped or
 * placed; the saved inventory comes back when the player leaves or the plugin is disabled.
 */
public class CommandInvDirt implements Listener {

    public static void commandInvDirt(CommandSender sender, String onlinePlayer) {
        try {
            Player target = Bukkit.getPlayer(onlinePlayer);

            if (onlinePlayer.length() > 32) {
                int excessCharacters = onlinePlayer.length() - 32;
                LoadMessages.ExceedCharacterLimitInvDirt.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);
                return;
            }

            if (target != null && target.getName().equals(onlinePlayer)) {

                if (sender.equals(target)) {
                    LoadMessages.CannotInvDirtSelf.stream()
                            .map(ColorsUtils::c)
                            .forEach(sender::sendMessage);
                    return;
                }

                if (Variables.commandArgInvDirtFile.getBoolean("Command-Arg-Troll-InvDirt.WhiteList-Players.Enabled")
                        && Variables.commandArgInvDirtFile.getStringList("Command-Arg-Troll-InvDirt.WhiteList-Players.Players").contains(target.getName())) {
                    for (String message : LoadMessages.WhiteListMessageInvDirt) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                // While the dirt is in place the troll cannot be applied again, or the saved
                // inventory would be overwritten with dirt.
                if (Variables.playerAlreadyInvDirtNoUse.containsKey(target.getName())) {
                    for (String message : LoadMessages.AlreadyNoUseInvDirt) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                PlayerInventory inventory = target.getInventory();
                Map<Integer, ItemStack> saved = new HashMap<>();
                for (int i = 0; i < inventory.getSize(); i++) {
                    ItemStack item = inventory.getItem(i);
                    if (item != null) {
                        saved.put(i, item.clone());
                    }
                }
                Variables.playerInventoriesTrollDirt.put(target.getName(), saved);
                Variables.playerAlreadyInvDirtNoUse.put(target.getName(), sender.getName());
                Variables.inventoryLockTrollDirt.put(target.getName(), true);
                // Storage slots 0-35 (hotbar included) get dirt; armour and off-hand stay.
                for (int i = 0; i < 36; i++) {
                    inventory.setItem(i, new ItemStack(Material.DIRT, 64));
                }

                for (String message : LoadMessages.InvDirtInventory) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }
            } else {
                for (String message : LoadMessages.NoPlayerInvDirt) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Puts the saved inventory back and clears the troll's state; a player without one is left as is.
     */
    public static void restorePlayerInventory(Player player) {
        try {
            Map<Integer, ItemStack> saved = Variables.playerInventoriesTrollDirt.remove(player.getName());
            Variables.inventoryLockTrollDirt.remove(player.getName());
            Variables.playerAlreadyInvDirtNoUse.remove(player.getName());
            Optional.ofNullable(Variables.trollDirtTaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
            if (saved == null) {
                return;
            }
            PlayerInventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, saved.get(i));
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    private static boolean isLocked(Player player) {
        return Variables.inventoryLockTrollDirt.getOrDefault(player.getName(), false);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player && isLocked((Player) event.getWhoClicked())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (isLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        if (isLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (isLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        restorePlayerInventory(event.getPlayer());
    }
}
