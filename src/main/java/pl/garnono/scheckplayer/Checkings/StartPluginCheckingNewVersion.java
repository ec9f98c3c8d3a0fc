package pl.garnono.scheckplayer.Checkings;

import java.io.IOException;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.Commands.CommandVersion;
import pl.garnono.scheckplayer.DifferentMethods.IsNewerVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/*
    One version check on the console when the plugin starts
 */

public class StartPluginCheckingNewVersion {

    public static void startPluginCheckingNewVersion() {
        try {
            // The request runs off the server thread so a slow update server does not hold the
            // start.
            Variables.getFoliaLib().getImpl().runAsync(task -> {
                try {
                    String latestVersion = CommandVersion.fetchLatestVersion();
                    if (latestVersion == null || latestVersion.isEmpty()) {
                        throw new IOException("No version received from " + Variables.VERSION_URL);
                    }

                    String pluginVersion = Variables.getInstance().getDescription().getVersion();
                    if (IsNewerVersion.isNewerVersion(latestVersion, pluginVersion)) {
                        for (String message : LoadMessages.NewVersionMessage) {
                            Bukkit.getConsoleSender().sendMessage(ColorsUtils.c(message.replace("%new-version%", latestVersion).replace("%old-version%", pluginVersion)));
                        }
                    } else {
                        for (String message : LoadMessages.LatestVersionMessage) {
                            Bukkit.getConsoleSender().sendMessage(ColorsUtils.c(message.replace("%latest-version%", latestVersion)));
                        }
                    }
                } catch (IOException e) {
                    String error = e.getMessage() == null ? "" : e.getMessage();
                    for (String message : LoadMessages.ErrorCheckingVersionMessage) {
                        Bukkit.getConsoleSender().sendMessage(ColorsUtils.c(message.replace("%error%", error)));
                    }
                } catch (Throwable throwable) {
                    LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
                }
            });
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
