/*
 * Forces a pumpkin onto another online player's head. The name argument is length-checked and
 * matched to an exact online player. It is refused if that player is the sender or is whitelisted
 * in config; otherwise the target's helmet slot gets a pumpkin with Curse of Binding. Each outcome
 * sends a LoadMessages list with its placeholders filled, and any thrown error goes to
 * LoggerUtils.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandPumpkin {

    public static void commandPumpkin(CommandSender sender, String onlinePlayer) {
        try {
            // Bukkit.getPlayer may match a name loosely, so the case-sensitive equality check
            // below decides whether the target counts as found.
            Player target = Bukkit.getPlayer(onlinePlayer);

            // For a 40-character name the messages report excess 8 and limit 32.
            if (onlinePlayer.length() > 32) {
                int excessCharacters = onlinePlayer.length() - 32;
                LoadMessages.ExceedCharacterLimitPumpkin.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);
                return;
            }

            if (target != null && target.getName().equals(onlinePlayer)) {

                if (sender.equals(target)) {
                    LoadMessages.CannotPumpkinSelf.stream()
                            .map(ColorsUtils::c)
                            .forEach(sender::sendMessage);
                    return;
                }

                if (Variables.commandArgPumpkinFile.getBoolean("Command-Arg-Troll-Pumpkin.WhiteList-Players.Enabled")
                        && Variables.commandArgPumpkinFile.getStringList("Command-Arg-Troll-Pumpkin.WhiteList-Players.Players").contains(target.getName())) {
                    for (String message : LoadMessages.WhiteListMessagePumpkin) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                // The confirmation goes out before the version is parsed, so it is sent even if no
                // helmet is set.
                for (String message : LoadMessages.EquipPumpkin) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }

                String[] version = Bukkit.getBukkitVersion().split("\\.");
                if (version.length >= 2) {

                    // A version like 1.20-R0.1-SNAPSHOT splits into 1, 20-R0 and 1-SNAPSHOT; the
                    // part before the dash, 20, selects CARVED_PUMPKIN, while 1.12.2-R0.1-SNAPSHOT
                    // gives 12 and plain PUMPKIN.
                    if (Integer.parseInt(version[1].split("-")[0]) < 13) {
                        ItemStack pumpkin = new ItemStack(Material.PUMPKIN);
                        ItemMeta pumpkinMeta = pumpkin.getItemMeta();

                        if (pumpkinMeta != null) {
                            // The true flag ignores level limits; Curse of Binding keeps the
                            // target from taking the helmet off.
                            pumpkinMeta.addEnchant(Enchantment.BINDING_CURSE, 1, true);
                            pumpkin.setItemMeta(pumpkinMeta);
                        }

                        // Any item already in the helmet slot is replaced and not kept here.
                        target.getInventory().setHelmet(pumpkin);

                    } else {
                        ItemStack pumpkin = new ItemStack(Material.CARVED_PUMPKIN);
                        ItemMeta pumpkinMeta = pumpkin.getItemMeta();

                        if (pumpkinMeta != null) {
                            pumpkinMeta.addEnchant(Enchantment.BINDING_CURSE, 1, true);
                            pumpkin.setItemMeta(pumpkinMeta);
                        }

                        target.getInventory().setHelmet(pumpkin);
                    }
                }
            } else {
                for (String message : LoadMessages.NoPlayerPumpkin) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }
            }
        } catch (Throwable throwable) {
            // Stack index 2 is normally the caller of this method, so the log names the calling
            // class.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
