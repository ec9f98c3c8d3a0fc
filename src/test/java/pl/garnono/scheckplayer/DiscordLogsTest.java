/*
 * Stands up a local HTTP receiver as the webhook and rewrites DiscordLogsJsonFormats.json so
 * chosen logs post to it, each at a URL path named after the log. Every request is recorded as its
 * path and body in a queue; tests reload the plug-in's files, trigger checks, and poll the queue
 * with a timeout because posts arrive on the receiver's own threads.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/** Start, stop and confess post their Discord logs to the configured webhook and write the file logs; chat logs follow Enabled. */
class DiscordLogsTest {
    /**
     * A blocking queue lets the receiver's handler thread hand posts to the test thread, which
     * waits on poll.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private HttpServer hook;
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port; hook reads it back from getAddress.
        hook = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hook.createContext("/", ex -> {
            String post = ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Status 204 with length -1 sends a reply without a body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
            posts.add(post);
        });
        hook.start();
        server = TestServer.start("Paper");
    }

    @AfterEach
    void stop() {
        server.shutdown();
        hook.stop(0);
    }

    /** Points the named logs at the receiver, with their Enabled set as given. */
    private void hook(boolean enabled, String... logs) throws Exception {
        File json = new File("plugins/sCheckPlayer/Settings/DiscordLogsJsonFormats.json");
        JsonObject root = JsonParser.parseString(Files.readString(json.toPath())).getAsJsonObject();
        for (String log : logs) {
            root.getAsJsonObject(log).addProperty("Enabled", enabled);
            // The log name in the URL path tells which log a recorded post came from.
            root.getAsJsonObject(log).addProperty("Web-Hook", "http://127.0.0.1:" + hook.getAddress().getPort() + "/" + log);
        }
        TestServer.write(json.toPath(), root.toString());
    }

    @Test
    void startAndStopPostBothLogsAndWriteFileLogs() throws Exception {
        File dir = new File("plugins/sCheckPlayer");
        hook(true, "Cmd-Arg-Start-Logs-Discord", "Cmd-Arg-Stop-Logs-Discord");
        String out = TestServer.run(server, "cmd console scheck reload", "join Admin op", "join Bob", "cmd Admin /scheck start Bob");
        String start = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(start, out);
        assertTrue(start.startsWith("/Cmd-Arg-Start-Logs-Discord ") && start.contains("**Admin** started a check on **Bob**."), start);
        // Waits over a second so the stop log's check duration is at least 1, which the patterns
        // below require with [1-9].
        Thread.sleep(1100);
        out = TestServer.run(server, "cmd Admin /scheck stop");
        String stop = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(stop, out);
        // The pattern's escaped backslash-n matches the line break as it is written, escaped,
        // inside the JSON text.
        assertTrue(stop.matches("/Cmd-Arg-Stop-Logs-Discord .*\\*\\*Admin\\*\\* stopped the check on \\*\\*Bob\\*\\*\\.\\\\nCheck duration: [1-9].*"), stop);
        assertTrue(JsonParser.parseString(stop.substring(stop.indexOf(' ') + 1)).isJsonObject());
        String logs = "";
        // File logs may appear after the post, so their text is reread every 100 ms, up to 100
        // times, until it mentions the stop.
        for (int i = 0; i < 100 && !logs.contains("stopped"); i++, Thread.sleep(100)) {
            logs = Files.readString(new File(dir, "Logs/CmdArgStartLogs.yml").toPath()) + Files.readString(new File(dir, "Logs/CmdArgStopLogs.yml").toPath());
        }
        assertTrue(logs.contains("] Admin started a check of Bob"), logs);
        // (?s) lets .* cross line breaks in the combined log text.
        assertTrue(logs.matches("(?s).*] Admin stopped the check of Bob \\(check time: [1-9].*"), logs);
    }

    @Test
    void chatLogsFollowEnabledAndConfessNamesTheCheckingStaffMember() throws Exception {
        hook(false, "Chat-Initiator-Logs-Discord", "Chat-Player-Logs-Discord");
        // The chat logs point at the receiver yet are disabled, so any chat post would arrive
        // first; the first post must be the confess log.
        hook(true, "Cmd-Arg-Confess-Logs-Discord");
        String out = TestServer.run(server, "cmd console scheck reload", "join Admin op", "join Bob", "cmd Admin /scheck start Bob", "tick 20",
                "chat Admin bob please answer", "chat Bob yes I am here", "cmd Bob /scheck confess");
        String first = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(first, out);
        assertTrue(first.startsWith("/Cmd-Arg-Confess-Logs-Discord ") && first.contains("**Bob** confessed during the check by **Admin**."), first);
    }
}
