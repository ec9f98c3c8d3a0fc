/*
 * Gives a target player an enchanted golden apple that kills them when they eat it, and listens
 * for that apple being eaten. commandApple runs a fixed chain of checks: name length, an online
 * player with that exact name, not the sender, and not whitelisted. At the first failure it sends
 * the matching message list and returns. Only when all checks pass does it message the sender and
 * add an apple whose persistent data holds a marker byte and the target's name. onPlayerConsume
 * reads the same two keys, so both methods must build them from the same plugin instance and key
 * strings or given apples are no longer recognised.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandApple implements Listener {
    public static void commandApple(CommandSender s, String name) {
        try {
            // The lookup runs before the length check, but its result is only used once the name
            // has passed that check.
            Player player = Bukkit.getPlayer(name);

            // Reject names longer than 32 characters
            if (name.length() > 32) {
                // A 40-character name gives an excess of 8, shown next to a limit of 32.
                int excess = name.length() - 32;
                LoadMessages.ExceedCharacterLimitApple.stream().map(line -> line.replace("%excess%", String.valueOf(excess)).replace("%limit%", "32")).map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // Bukkit.getPlayer can return a player whose name only starts with the typed text, so
            // the exact, case-sensitive comparison makes a partial name count as no player.
            if (player == null || !player.getName().equals(name)) {
                for (String lines : LoadMessages.NoPlayerApple)
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                return;
            }
            // Blocks a player from targeting themselves; a console sender never equals a player,
            // so it passes.
            if (s.equals(player)) {
                LoadMessages.CannotAppleSelf.stream().map(ColorsUtils::c).forEach(s::sendMessage);
                return;
            }

            // The whitelist only protects anyone while Enabled is true, and names are matched
            // exactly against the listed entries.
            if (Variables.commandArgAppleFile.getBoolean("Command-Arg-Troll-Apple.WhiteList-Players.Enabled") &&
                    Variables.commandArgAppleFile.getStringList("Command-Arg-Troll-Apple.WhiteList-Players.Players").contains(player.getName())) {
                for (String lines : LoadMessages.WhiteListMessageApple) {
                    s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
                }
                return;
            }

            for (String lines : LoadMessages.AppleInventory) {
                s.sendMessage(ColorsUtils.c(lines.replace("%target-player%", name)));
            }
            ItemStack enchantedApple = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
            ItemMeta meta = enchantedApple.getItemMeta();

            // With no item meta the apple cannot carry its tags, so nothing is added to the
            // inventory.
            if (meta != null) {
                PersistentDataContainer dataContainer = meta.getPersistentDataContainer();
                dataContainer.set(new NamespacedKey(Variables.getInstance(), "custom_damage_apple"), PersistentDataType.BYTE, (byte) 1);
                // The stored owner name is what later limits the effect to this player.
                dataContainer.set(new NamespacedKey(Variables.getInstance(), "owner_name"), PersistentDataType.STRING, player.getName());
                enchantedApple.setItemMeta(meta);
                player.getInventory().addItem(enchantedApple);
            }

        } catch (Throwable e) {
            // Index 2 of the current thread's stack is the frame that called this method, so the
            // log names the calling class. Catching Throwable keeps any failure from reaching the
            // caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            return;
        }
    }

    @EventHandler
    public void onPlayerConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        Player player = event.getPlayer();

        // Ordinary enchanted apples have no persistent tags and fall through at the marker check
        // below.
        if (item.getType() == Material.ENCHANTED_GOLDEN_APPLE && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta == null) return;

            PersistentDataContainer dataContainer = meta.getPersistentDataContainer();
            if (!dataContainer.has(new NamespacedKey(Variables.getInstance(), "custom_damage_apple"), PersistentDataType.BYTE))
                return;

            // Only the player the apple was given to is affected
            String ownerName = dataContainer.get(new NamespacedKey(Variables.getInstance(), "owner_name"), PersistentDataType.STRING);
            // An apple passed to someone else, or one without an owner tag, is eaten normally.
            if (ownerName == null || !ownerName.equals(player.getName())) return;

            // Determine which hand holds the apple and decrement the stack
            ItemStack mainHandItem = player.getInventory().getItemInMainHand();
            ItemStack offHandItem = player.getInventory().getItemInOffHand();

            // The tagged apple found in the main hand, then the off hand, is reduced by one, and
            // the event is cancelled so the server does not consume another.
            event.setCancelled(true);
            // isSimilar compares type and meta but ignores the amount, so a stack of given apples
            // still matches. If neither hand matches, nothing is taken, yet the eat is still
            // cancelled and the kill still scheduled.
            if (mainHandItem.isSimilar(item)) {
                mainHandItem.setAmount(mainHandItem.getAmount() - 1); // Decrease amount
            } else if (offHandItem.isSimilar(item)) {
                offHandItem.setAmount(offHandItem.getAmount() - 1); // Decrease amount in off-hand
            }

            // Kill the player one tick later
            Variables.getFoliaLib().getImpl().runAtEntityLater(player, () -> player.setHealth(0), 1);
        }
    }
}
