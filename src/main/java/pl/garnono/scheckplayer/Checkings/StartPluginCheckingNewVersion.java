package pl.garnono.scheckplayer.Checkings;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.Commands.CommandVersion;
import pl.garnono.scheckplayer.DifferentMethods.IsNewerVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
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
                    List<String> messages = IsNewerVersion.isNewerVersion(latestVersion, pluginVersion)
                            ? CommandVersion.formatNewVersionMessages(latestVersion, pluginVersion)
                            : CommandVersion.formatLatestVersionMessages(latestVersion);
                    messages.forEach(Bukkit.getConsoleSender()::sendMessage);
                } catch (IOException e) {
                    CommandVersion.formatErrorMessages(e.getMessage()).forEach(Bukkit.getConsoleSender()::sendMessage);
                } catch (Throwable throwable) {
                    LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
                }
            });
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
