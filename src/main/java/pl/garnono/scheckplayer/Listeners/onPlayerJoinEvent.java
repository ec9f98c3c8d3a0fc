/*
 * On join, when the version command config enables it, a background task fetches the latest
 * version string from Variables.VERSION_URL. If that version is newer than the running plugin's,
 * the task tells the joining player, provided they hold the scheckplayer.joinviewnewversion
 * permission. Only the first line of the response is used. Network errors go to the console, and
 * any other exception from the task goes to the logger through exceptionally. The join never waits
 * on the request.
 */
package pl.garnono.scheckplayer.Listeners;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.garnono.scheckplayer.DifferentMethods.IsNewerVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onPlayerJoinEvent implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            Player player = event.getPlayer();
            player.hasPlayedBefore();
            if (Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Checking-New-Version-Join-Player-Enabled")) {
                // runAsync without an executor runs on the common ForkJoinPool, not on the server
                // thread. The HTTP call and the later sendMessage both happen on that pool thread.
                CompletableFuture.runAsync(() -> {
                    try {
                        URL url = new URL(Variables.VERSION_URL);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Connect and read timeouts keep a stalled server from holding the
                        // async task.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setRequestMethod("GET");

                        // Any status other than 200 ends the check without a message.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                                // Only the first line counts, and it is trimmed, so a body of
                                // "2.1.0\n" compares as 2.1.0. An empty body makes readLine return
                                // null, and nothing is sent.
                                String latestVersion = reader.readLine();
                                if (latestVersion != null) {
                                    latestVersion = latestVersion.trim();
                                    // The running version comes from the plugin's description,
                                    // which is read from plugin.yml.
                                    String currentVersion = Variables.getInstance().getDescription().getVersion();

                                    if (IsNewerVersion.isNewerVersion(latestVersion, currentVersion)) {
                                        List<String> message = LoadMessages.NewVersionMessage;
                                        for (String messages : message) {
                                            String formattedMessage = ColorsUtils.c(messages
                                                    .replace("%new-version%", latestVersion)
                                                    .replace("%old-version%", currentVersion)
                                            );

                                            // Permission is checked for each line, so a player
                                            // without it receives nothing, although every line is
                                            // still formatted.
                                            if (player.hasPermission("scheckplayer.joinviewnewversion")) {
                                                player.sendMessage(formattedMessage);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // IOException also covers connect and read timeouts and a malformed URL,
                        // so all of these end up as this console line.
                        Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cError when checking new plugin version: §6" + e.getMessage());
                    }
                }).exceptionally(e -> {
                    // Unchecked exceptions from the task arrive here. They are logged under this
                    // class's name, and returning null completes the future normally.
                    LoggerUtils.loggerUtility(onPlayerJoinEvent.class.getName(), e);
                    return null;
                });
            }
        } catch (Throwable e) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
