/*
 * Scatters a target player's items onto the ground at random spots around them, either everything
 * or one named or numbered slot. commandDropItems runs the same checks as the other troll
 * commands: name length, exact online name, not the sender, and whitelist. It then validates an
 * optional slot argument and applies a cooldown per sender, kept in the shared
 * Variables.playerAlreadyDropItemsNoUse set. Once the set holds the sender, both the single-slot
 * path and the all-items path refuse, until a delayed task removes the entry. Items are removed
 * from their slot and then sent to dropItemAtRandomLocation, which reads its radius from the
 * config on every call.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandDropItems {
    /**
     * A single generator is shared by every drop, instead of a new one per call.
     */
    private static final Random RANDOM = new Random();

    /**
     * Only the first slot argument is read; any further ones are ignored.
     */
    public static void commandDropItems(CommandSender s, String name, String... slot) {
        try {
            Player player = Bukkit.getPlayer(name);
            // Reject names longer than 32 characters
            if (name.length() > 32) {
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitDropItems.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerDropItems)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            if (s.equals(player)) {
                LoadMessages.CannotDropItemsSelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            if (Variables.commandArgDropItemsFile.getBoolean("Command-Arg-Troll-DropItems.WhiteList-Players.Enabled") &&
                    Variables.commandArgDropItemsFile.getStringList("Command-Arg-Troll-DropItems.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageDropItems) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }

            // Any slot argument switches to single-slot mode, and the cooldown in that branch is
            // set separately from the all-items branch below.
            if (slot.length > 0) {
                List<String> validSlots = new ArrayList<>();
                validSlots.add("helmet");
                validSlots.add("chestplate");
                validSlots.add("leggings");
                validSlots.add("boots");
                validSlots.add("offhand");
                validSlots.add("mainhand");
                // The numbers 0 to 35 are listed so the error message shows every accepted index.
                for (int i = 0; i < 36; i++) {
                    validSlots.add(String.valueOf(i));
                }

                String slotName = slot[0].toLowerCase();
                try {
                    // Numeric input is range-checked directly. For example, "40" parses but is
                    // outside 0..35 and is rejected, while "7" passes.
                    int slotIndex = Integer.parseInt(slotName);
                    if (slotIndex < 0 || slotIndex >= 36) {
                        for (String lines : LoadMessages.InvalidSlotMessage) {
                            s.sendMessage(ColorsUtils.c(lines.replace("%valid-slots%", String.join(", ", validSlots))));
                        }
                        return;
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric input must be one of the six named slots; "HELMET" is accepted
                    // because it was lower-cased above.
                    if (!validSlots.contains(slotName)) {
                        for (String lines : LoadMessages.InvalidSlotMessage) {
                            s.sendMessage(ColorsUtils.c(lines.replace("%valid-slots%", String.join(", ", validSlots))));
                        }
                        return;
                    }
                }

                // The cooldown is keyed by the sender's name, not the target, so one sender cannot
                // chain uses on different players.
                if (Variables.playerAlreadyDropItemsNoUse.contains(s.getName())) {
                    for (String lines : LoadMessages.AlreadyNoUseDropItems)
                        s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                    return;
                }

                Variables.playerAlreadyDropItemsNoUse.add(s.getName());
                // The cooldown setting is in seconds and is multiplied by 20 ticks per second. A
                // value of 5 removes the sender from the set after 100 ticks. The entry is added
                // before the drop runs.
                Variables.getFoliaLib().getImpl().runLater(() -> Variables.playerAlreadyDropItemsNoUse.remove(s.getName()), Variables.commandArgDropItemsFile.getInt("Command-Arg-Troll-DropItems.Cooldown-Delay-Seconds") * 20L);


                for (String lines : LoadMessages.InventoryDropItemsSelect) {
                    // The message shows the slot as typed, while the drop uses the lower-cased
                    // form.
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name).replace("%slot%", slot[0])));
                }
                dropSpecificSlot(player, slot[0].toLowerCase());
                return;
            }

            if (Variables.playerAlreadyDropItemsNoUse.contains(s.getName())) {
                for (String lines : LoadMessages.AlreadyNoUseDropItems)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }

            Variables.playerAlreadyDropItemsNoUse.add(s.getName());
            Variables.getFoliaLib().getImpl().runLater(() -> Variables.playerAlreadyDropItemsNoUse.remove(s.getName()), Variables.commandArgDropItemsFile.getInt("Command-Arg-Troll-DropItems.Cooldown-Delay-Seconds") * 20L);

            for (String lines : LoadMessages.InventoryDropItems) {
                s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
            }
            dropAllItems(player);

        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Each non-empty stack from storage, armor and off-hand is dropped first, and only then are
     * those parts of the inventory emptied.
     */
    private static void dropAllItems(Player player) {
        // Drop main inventory items
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item != null && item.getType() != Material.AIR) {
                dropItemAtRandomLocation(player, item);
            }
        }

        // Drop armor contents
        for (ItemStack item : player.getInventory().getArmorContents()) {
            if (item != null && item.getType() != Material.AIR) {
                dropItemAtRandomLocation(player, item);
            }
        }

        // Drop item in off-hand
        ItemStack offHandItem = player.getInventory().getItemInOffHand();
        if (offHandItem != null && offHandItem.getType() != Material.AIR) {
            dropItemAtRandomLocation(player, offHandItem);
        }

        player.getInventory().clear();
        // Passing null empties all four armor slots.
        player.getInventory().setArmorContents(null);
        player.getInventory().setItemInOffHand(null);
    }

    /**
     * Each named case reads the item and then empties its slot. A number is treated as a raw
     * inventory index, checked against the inventory size. Text that is neither leaves itemToDrop
     * null, so nothing drops.
     */
    private static void dropSpecificSlot(Player player, String slot) {
        PlayerInventory inventory = player.getInventory();
        ItemStack itemToDrop = null;

        switch (slot) {
            case "helmet":
                itemToDrop = inventory.getHelmet();
                inventory.setHelmet(null);
                break;
            case "chestplate":
                itemToDrop = inventory.getChestplate();
                inventory.setChestplate(null);
                break;
            case "leggings":
                itemToDrop = inventory.getLeggings();
                inventory.setLeggings(null);
                break;
            case "boots":
                itemToDrop = inventory.getBoots();
                inventory.setBoots(null);
                break;
            case "offhand":
                itemToDrop = inventory.getItemInOffHand();
                inventory.setItemInOffHand(null);
                break;
            case "mainhand":
                itemToDrop = inventory.getItemInMainHand();
                inventory.setItemInMainHand(null);
                break;
            default:
                try {
                    int slotIndex = Integer.parseInt(slot);
                    if (slotIndex >= 0 && slotIndex < inventory.getSize()) {
                        itemToDrop = inventory.getItem(slotIndex);
                        inventory.setItem(slotIndex, null);
                    }
                } catch (NumberFormatException ignored) {
                }
                break;
        }

        // Empty slots return null or AIR, and either case drops nothing.
        if (itemToDrop != null && itemToDrop.getType() != Material.AIR) {
            dropItemAtRandomLocation(player, itemToDrop);
        }
    }

    private static void dropItemAtRandomLocation(Player player, ItemStack item) {
        Location dropLocation = player.getLocation().clone();
        // The radius is read from the config on each drop, so a reload takes effect on the next
        // item.
        int dropRadius = Variables.commandArgDropItemsFile.getInt("Command-Arg-Troll-DropItems.Drop-Radius");
        // Each axis offset is radius times a value in [0, 1) minus half the radius; with radius 16
        // that is -8 up to just under 8 blocks.
        dropLocation.add(RANDOM.nextDouble() * dropRadius - dropRadius / 2.0, 0, RANDOM.nextDouble() * dropRadius - dropRadius / 2.0);
        // The drop height is moved to just above the highest block at the shifted X and Z, so
        // items appear on the surface rather than inside terrain or in the air.
        dropLocation.setY(player.getWorld().getHighestBlockYAt(dropLocation) + 1);
        player.getWorld().dropItemNaturally(dropLocation, item);
    }
}
