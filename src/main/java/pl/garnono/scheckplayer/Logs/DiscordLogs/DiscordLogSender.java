/*
 * Runs Discord log tasks on a small background thread pool and posts their JSON payloads to
 * webhooks. Each log class queues a task through runAsync and, once it has built a valid payload,
 * calls send from that pool thread. send opens an HTTP POST with fixed timeouts, writes the UTF-8
 * bytes and reports any status other than 204 on the console. The executor, its thread factory and
 * the timeout constants are the only shared state, all static.
 */
package pl.garnono.scheckplayer.Logs.DiscordLogs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

final class DiscordLogSender {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 5000;
    /**
     * One core thread and a 256-slot queue. A second thread starts only when the queue is full,
     * and a task is rejected only when both threads are busy and 256 tasks are waiting.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            1,
            2,
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(256),
            new DiscordThreadFactory()
    );

    static {
        // With this, even the core thread ends after 30 idle seconds, so no thread lingers when
        // nothing is logged.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private DiscordLogSender() {
    }

    static void runAsync(Runnable task) {
        try {
            // A rejected task is dropped with a console note rather than thrown back at the
            // calling command or event code.
            EXECUTOR.execute(task);
        } catch (RejectedExecutionException ex) {
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cDiscord logs queue is full, log skipped.");
        }
    }

    static void send(String webHook, String jsonPayload, String webHookKey) throws Exception {
        // A null or blank webhook or payload returns silently, so an empty Web-Hook value disables
        // that log without an error.
        if (webHook == null || webHook.trim().isEmpty() || jsonPayload == null || jsonPayload.trim().isEmpty()) {
            return;
        }

        HttpURLConnection connection = null;
        try {
            URL url = new URL(webHook);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "Minecraft-Plugin");
            connection.setDoOutput(true);

            byte[] bytes = jsonPayload.getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming sends the exact byte count, not the character count; for
            // example é is two bytes.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(bytes);
            }

            // Reading the status code completes the request. Malformed URLs, timeouts and I/O
            // errors propagate to the caller's catch.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
                // The error stream is closed before the console report so its resources are
                // released.
                closeQuietly(connection.getErrorStream());
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName
                        + " §8- §cWeb-Hook is not responding, please check the connection in the file §6DiscordLogsJsonFormats.json §cin the key §6"
                        + webHookKey + ".Web-Hook");
            }
        } finally {
            if (connection != null) {
                // Runs whether the request succeeded or threw.
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception ex) {
            // A failure to close is logged and not rethrown, so send still reaches its console
            // report.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), ex);
        }
    }

    private static final class DiscordThreadFactory implements ThreadFactory {
        private int counter;

        @Override
        public Thread newThread(Runnable runnable) {
            // Names are numbered from 1 per factory, such as sCheckPlayer-DiscordLogs-1. Daemon
            // threads do not keep the JVM alive at shutdown.
            Thread thread = new Thread(runnable, "sCheckPlayer-DiscordLogs-" + ++counter);
            thread.setDaemon(true);
            return thread;
        }
    }

}
