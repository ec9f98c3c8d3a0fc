/*
 * Answers a version request. The sender first sees the checking message, then the version file is
 * fetched off the main thread and compared with the plugin's own version. The matching
 * latest-version, new-version or error lines are then sent back on the next tick. The fetch reads
 * only the first line of the reply and yields null for a non-200 status or an empty body, in which
 * case nothing more is sent. The helper methods colorize each template line and fill in its
 * placeholders.
 */
package pl.garnono.scheckplayer.Commands;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

import pl.garnono.scheckplayer.DifferentMethods.IsNewerVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandVersion {

    /**
     * This value is used for both the connect and the read timeout, so a stalled server ends the
     * check with an IOException after about ten seconds per phase.
     */
    private static final int VERSION_CHECK_TIMEOUT_MS = 10000;

    public static void commandVersion(CommandSender sender) {
        try {
            sendMessages(sender, colorizeMessages(LoadMessages.CheckingVersion));

            // runAsync moves the network call off the server thread, and sender is captured for
            // the later reply.
            Variables.getFoliaLib().getImpl().runAsync(task -> {
                try {
                    String latestVersion = fetchLatestVersion();

                    // A null or empty version, from a non-200 reply or a blank first line, ends
                    // the task quietly after the checking message.
                    if (latestVersion == null || latestVersion.isEmpty()) return;

                    String pluginVersion = Variables.getInstance().getDescription().getVersion();
                    boolean newerVersion = IsNewerVersion.isNewerVersion(latestVersion, pluginVersion);

                    List<String> messages = newerVersion ? formatNewVersionMessages(latestVersion, pluginVersion) : formatLatestVersionMessages(latestVersion);

                    // Messages are sent back on the main thread
                    Variables.getFoliaLib().getImpl().runNextTick(task1 -> sendMessages(sender, messages));
                } catch (IOException e) {
                    // Timeouts and connection failures arrive here as IOException, and its
                    // message, which may be null, becomes %error%.
                    List<String> messages = formatErrorMessages(e.getMessage());

                    Variables.getFoliaLib().getImpl().runNextTick(task1 -> sendMessages(sender, messages));
                } catch (Throwable throwable) {
                    // Any other failure is only logged, so the sender gets no reply beyond the
                    // checking message.
                    LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
                }
            });
        } catch (Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    public static String fetchLatestVersion() throws IOException {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(Variables.VERSION_URL);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(VERSION_CHECK_TIMEOUT_MS);
            connection.setReadTimeout(VERSION_CHECK_TIMEOUT_MS);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);

            // Any status other than 200 gives null instead of an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line = reader.readLine();

                // Only the first line is used. trim removes surrounding whitespace, so a line of
                // only spaces becomes an empty string.
                return line == null ? null : line.trim();
            }
        } finally {
            // This runs on every exit path, including a thrown IOException.
            if (connection != null) connection.disconnect();
        }
    }

    public static List<String> formatLatestVersionMessages(String latestVersion) {
        List<String> messages = new ArrayList<>(LoadMessages.LatestVersionMessage.size());

        for (String message : LoadMessages.LatestVersionMessage) messages.add(ColorsUtils.c(message.replace("%latest-version%", latestVersion)));

        return messages;
    }

    public static List<String> formatNewVersionMessages(String latestVersion, String currentVersion) {
        List<String> messages = new ArrayList<>(LoadMessages.NewVersionMessage.size());

        for (String message : LoadMessages.NewVersionMessage) {
            messages.add(ColorsUtils.c(message.replace("%new-version%", latestVersion).replace("%old-version%", currentVersion)));
        }

        return messages;
    }

    public static List<String> formatErrorMessages(String errorMessage) {
        // A null exception message becomes an empty string, because String.replace throws on a
        // null replacement.
        String safeError = errorMessage == null ? "" : errorMessage;
        List<String> messages = new ArrayList<>(LoadMessages.ErrorCheckingVersionMessage.size());

        for (String message : LoadMessages.ErrorCheckingVersionMessage) messages.add(ColorsUtils.c(message.replace("%error%", safeError)));

        return messages;
    }

    private static List<String> colorizeMessages(List<String> messages) {
        List<String> colorizedMessages = new ArrayList<>(messages.size());

        for (String message : messages) colorizedMessages.add(ColorsUtils.c(message));

        return colorizedMessages;
    }

    private static void sendMessages(CommandSender sender, List<String> messages) {
        for (String message : messages) sender.sendMessage(message);
    }
}
