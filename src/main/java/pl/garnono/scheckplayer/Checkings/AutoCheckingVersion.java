package pl.garnono.scheckplayer.Checkings;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Commands.CommandVersion;
import pl.garnono.scheckplayer.DifferentMethods.IsNewerVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/*
    Repeating version check for the console and players with the permission
 */

public class AutoCheckingVersion {

    // Every 30 minutes; the first run waits one period since the start already checked once.
    private static final long PERIOD_TICKS = 30 * 60 * 20;

    /**
     * The task is kept in Variables.autoCheckVersionTask so CommandReload can cancel it before
     * starting a new one. Both switches are read on every run.
     */
    public static void autoCheckingVersion() {
        try {
            Variables.autoCheckVersionTask = Variables.getFoliaLib().getImpl().runTimerAsync(() -> {
                boolean console = Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Auto-Checking-New-Version-Console-Enabled");
                boolean players = Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Auto-Checking-New-Version-Players-Enabled");
                if (!console && !players) return;

                try {
                    String latestVersion = CommandVersion.fetchLatestVersion();
                    if (latestVersion == null || latestVersion.isEmpty()) {
                        throw new IOException("No version received from " + Variables.VERSION_URL);
                    }

                    String pluginVersion = Variables.getInstance().getDescription().getVersion();
                    // Only a newer version is announced, so the repeating task stays quiet
                    // otherwise.
                    if (!IsNewerVersion.isNewerVersion(latestVersion, pluginVersion)) return;

                    List<String> messages = CommandVersion.formatNewVersionMessages(latestVersion, pluginVersion);

                    if (console) {
                        messages.forEach(Bukkit.getConsoleSender()::sendMessage);
                    }
                    if (players) {
                        // Players are messaged back on the main thread.
                        Variables.getFoliaLib().getImpl().runNextTick(task -> {
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                if (player.hasPermission("scheckplayer.joinviewnewversion")) {
                                    messages.forEach(player::sendMessage);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Errors only go to the console.
                    if (console) {
                        CommandVersion.formatErrorMessages(e.getMessage()).forEach(Bukkit.getConsoleSender()::sendMessage);
                    }
                } catch (Throwable throwable) {
                    LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
                }
            }, PERIOD_TICKS, PERIOD_TICKS);
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
