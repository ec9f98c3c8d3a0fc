/*
 * Spins another online player's view to random angles 30 times, one change every 15 ticks, while
 * leaving their position alone. Checks on name length, exact online match, self-targeting and a
 * config whitelist come first. A per-sender flag then limits each sender to one run. The timer
 * task is stored under the target's name, and its final pass cancels it and clears both the flag
 * and that entry.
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

public class CommandRotateMouse {

    public static void commandRotateMouse(CommandSender sender, String onlinePlayer) {
        try {
            Player target = Bukkit.getPlayer(onlinePlayer);

            if (onlinePlayer.length() > 32) {
                int excessCharacters = onlinePlayer.length() - 32;
                LoadMessages.ExceedCharacterLimitRotateMouse.stream()
                        .map(message -> message.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", "32"))
                        .map(ColorsUtils::c)
                        .forEach(sender::sendMessage);
                return;
            }

            // Only an exact, case-sensitive name match counts as finding the target.
            if (target != null && target.getName().equals(onlinePlayer)) {

                if (sender.equals(target)) {
                    LoadMessages.CannotRotateMouseSelf.stream()
                            .map(ColorsUtils::c)
                            .forEach(sender::sendMessage);
                    return;
                }

                if (Variables.commandArgRotateMouseFile.getBoolean("Command-Arg-Troll-RotateMouse.WhiteList-Players.Enabled")
                        && Variables.commandArgRotateMouseFile.getStringList("Command-Arg-Troll-RotateMouse.WhiteList-Players.Players").contains(target.getName())) {
                    for (String message : LoadMessages.WhiteListMessageRotateMouse) {
                        sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                // One run per sender at a time; the flag is cleared when the task ends.
                if (Variables.playerAlreadyRotateMouseNoUse.contains(sender.getName())) {
                    for (String alreadyUse : LoadMessages.AlreadyNoUseRotateMouse) {
                        sender.sendMessage(ColorsUtils.c(alreadyUse.replace("%target-player%", onlinePlayer)));
                    }
                    return;
                }

                Variables.playerAlreadyRotateMouseNoUse.add(sender.getName());

                for (String message : LoadMessages.StartMouseRotate) {
                    sender.sendMessage(ColorsUtils.c(message.replace("%target-player%", onlinePlayer)));
                }

                // The starting view is read once; later angles build on the values chosen by
                // earlier passes, not on where the target has since turned.
                final float[] currentYaw = {target.getLocation().getYaw()};
                final float[] currentPitch = {target.getLocation().getPitch()};

                // Counter and task reference sit in one-element arrays so the lambda can change
                // them across runs.
                final int[] ticks = {30};
                final WrappedTask[] selfTask = new WrappedTask[1];

                WrappedTask task = Variables.getFoliaLib().getImpl().runAtLocationTimer(
                        target.getLocation(),
                        () -> {
                            if (ticks[0] <= 0) {
                                WrappedTask taskWrapped = selfTask[0];
                                if (taskWrapped != null) {
                                    taskWrapped.cancel();
                                    Variables.rotateMouseTaskID.remove(target.getName(), taskWrapped);
                                    Variables.playerAlreadyRotateMouseNoUse.remove(sender.getName());
                                }
                                return;
                            }

                            // Yaw moves by a random amount in [-360, 360) and pitch by [-90, 90);
                            // a start of yaw 10, pitch 0 with draws of 0.75 and 0.5 gives yaw 190
                            // and pitch 0.
                            float yaw = currentYaw[0] + (float) (Math.random() * 720 - 360);
                            float pitch = currentPitch[0] + (float) (Math.random() * 180 - 90);

                            // Position is re-read each pass, so only the angles change and any
                            // movement of the target between passes is kept.
                            TeleportUtils.commandRotateMouseTeleport(target, new Location(target.getWorld(), target.getLocation().getX(), target.getLocation().getY(), target.getLocation().getZ(), yaw, pitch));

                            currentYaw[0] = yaw;
                            currentPitch[0] = pitch;

                            // After 30 changes, the 31st pass, 450 ticks after the first, stops
                            // the task.
                            ticks[0]--;
                        }, 0, 15L
                );

                // The task is keyed by the target's name; the end check removes only its own entry.
                selfTask[0] = task;
                Variables.rotateMouseTaskID.put(target.getName(), task);
            } else {
                for(String noPlayer : LoadMessages.NoPlayerRotateMouse){
                    sender.sendMessage(ColorsUtils.c(noPlayer.replace("%target-player%", onlinePlayer)));
                }
            }
        } catch (Throwable throwable) {
            // Errors thrown later inside the timer body are not caught here.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
