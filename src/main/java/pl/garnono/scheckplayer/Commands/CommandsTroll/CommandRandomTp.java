/*
 * Teleports another online player to random nearby ground 30 times, one jump every 15 ticks. It
 * first checks the name length, an exact online match, self-targeting and a config whitelist. A
 * per-sender flag in Variables then blocks a second concurrent run, and the timer task is stored
 * in a map keyed by the target's name. The timer's last pass clears the flag and its own map
 * entry, so the sender can start again only after that pass.
 */
package pl.garnono.scheckplayer.Commands.CommandsTroll;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;

public class CommandRandomTp {

    public static void commandRandomTp(CommandSender sender, String onlinePlayer) {
        try {
            Player target = Bukkit.getPlayer(onlinePlayer);

            if (onlinePlayer.length() > 32) {
                int excessCharacters = onlinePlayer.length() - 32;
                LoadMessages.ExceedCharacterLimitRandomTp.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);
                return;
            }

            if (target != null && target.getName().equals(onlinePlayer)) {

                if (sender.equals(target)) {
                    LoadMessages.CannotRandomTpSelf.stream()
                            .map(ColorsUtils::c)
                            .forEach(sender::sendMessage);
                    return;
                }

                if (Variables.commandArgRandomTpFile.getBoolean("Command-Arg-Troll-RandomTp.WhiteList-Players.Enabled")
                        && Variables.commandArgRandomTpFile.getStringList("Command-Arg-Troll-RandomTp.WhiteList-Players.Players").contains(target.getName())) {
                    for (String message : LoadMessages.WhiteListMessageRandomTp) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                // The flag is keyed by the sender's name, so different senders can run this on the
                // same target at once, while one sender gets a single run at a time.
                if (Variables.playerAlreadyRandomTpNoUse.contains(sender.getName())) {
                    for (String alreadyUse : LoadMessages.AlreadyNoUseRandomTp) {
                        sender.sendMessage(ColorsUtils.c(alreadyUse.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                Variables.playerAlreadyRandomTpNoUse.add(sender.getName());

                for (String message : LoadMessages.StartRandomTp) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }

                // Single-element arrays let the lambda update values between runs, since captured
                // locals must be effectively final.
                final int[] ticks = {30};
                final Location[] locationTarget = {target.getLocation()};
                final float[] yaw = {target.getLocation().getYaw()};
                final float[] pitch = {target.getLocation().getPitch()};
                final WrappedTask[] selfTask = new WrappedTask[1];

                WrappedTask task = Variables.getFoliaLib().getImpl().runAtLocationTimer(
                        target.getLocation(),
                        () -> {
                            // After 30 jumps the next pass cancels this run's own task; if it
                            // is not stored yet, the sender's flag stays set.
                            if (ticks[0] <= 0) {
                                WrappedTask taskWrapped = selfTask[0];
                                if (taskWrapped != null) {
                                    taskWrapped.cancel();
                                    Variables.randomTpTaskID.remove(target.getName(), taskWrapped);
                                    Variables.playerAlreadyRandomTpNoUse.remove(sender.getName());
                                }
                                return;
                            }

                            // Each offset lies in [-5, 5) blocks; only x and z shape the result,
                            // because the height comes from the highest block in that column.
                            double x = Math.random() * 10 - 5;
                            double y = Math.random() * 10 - 5;
                            double z = Math.random() * 10 - 5;

                            Location teleportTo = locationTarget[0].clone().add(x, y, z);
                            // Adding 0.5 and 1 centres the player on the block and places them one
                            // block above its top.
                            Location finalLocation = teleportTo.getWorld().getHighestBlockAt(teleportTo).getLocation().add(0.5, 1, 0.5);

                            finalLocation.setYaw(yaw[0]);
                            finalLocation.setPitch(pitch[0]);

                            TeleportUtils.commandRandomTpTeleport(target, finalLocation);

                            // The next jump is measured from where the target actually ended up,
                            // so the jumps form a random walk instead of staying around the start.
                            locationTarget[0] = target.getLocation();
                            yaw[0] = target.getLocation().getYaw();
                            pitch[0] = target.getLocation().getPitch();

                            // With 30 on the counter and a pass every 15 ticks, 30 teleports
                            // happen over about 22 seconds at 20 ticks per second, and the 31st
                            // pass ends the task.
                            ticks[0]--;
                        }, 0, 15L
                );

                // Stored after scheduling; the first run happens at delay 0, and the end check
                // reads this run's own reference, removing the map entry only if it is still its own.
                selfTask[0] = task;
                // A later run on the same target replaces this entry; the older task keeps running
                // and removes the entry only if it still maps to itself.
                Variables.randomTpTaskID.put(target.getName(), task);
            } else {
                for (String noPlayer : LoadMessages.NoPlayerRandomTp) {
                    sender.sendMessage(ColorsUtils.c(noPlayer.replace("%target-player%", onlinePlayer)));
                }
            }
        } catch (Throwable throwable) {
            // This catch covers only the setup; errors inside the timer body happen later, outside
            // this try.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
