package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Admin command that crashes the target's game client with more particles than it can draw, sent
 * to that player alone.
 */
public class CommandCrash {

    private static final int PARTICLE_COUNT = 1_000_000;

    public static void commandCrash(CommandSender sender, String onlinePlayer) {
        try {
            Player target = Bukkit.getPlayer(onlinePlayer);

            if (onlinePlayer.length() > 32) {
                int excessCharacters = onlinePlayer.length() - 32;
                LoadMessages.ExceedCharacterLimitCrash.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);
                return;
            }

            if (target != null && target.getName().equals(onlinePlayer)) {

                if (sender.equals(target)) {
                    LoadMessages.CannotCrashSelf.stream()
                            .map(ColorsUtils::c)
                            .forEach(sender::sendMessage);
                    return;
                }

                if (Variables.commandArgCrashFile.getBoolean("Command-Arg-Troll-Crash.WhiteList-Players.Enabled")
                        && Variables.commandArgCrashFile.getStringList("Command-Arg-Troll-Crash.WhiteList-Players.Players").contains(target.getName())) {
                    for (String message : LoadMessages.WhiteListMessageCrash) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                for (String message : LoadMessages.CrashGame) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }

                // Particles are sent in the target's region, to the target only.
                Variables.getFoliaLib().getImpl().runAtEntity(target, task -> target.spawnParticle(Particle.FLAME, target.getLocation(), PARTICLE_COUNT));
            } else {
                for (String message : LoadMessages.NoPlayerCrash) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }
            }
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
