/*
 * A JDK HttpServer on a free loopback port answers /VERSION with whatever the static served field
 * holds. A system property, set before the plug-in's classes load, points the plug-in at that
 * server. Both tests compare the served version with the installed 4.6 through console and player
 * output. Order(0) runs the automatic check first, because the last row of the parameterized test
 * stops the HTTP server for good and every later request is refused.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/** The start, /scheck version and the repeating check ask a local update server for VERSION. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VersionCheckTest {
    private static HttpServer updates;
    /**
     * Volatile because the exchange handler reads it on the HTTP server's threads while the tests
     * set it on their own thread.
     */
    private static volatile String served;
    private StandInServer server;

    @BeforeAll
    static void startUpdateServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        // Backlog 0 leaves the system default.
        updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/VERSION", exchange -> {
            byte[] body = (served + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        updates.start();
        // Read once by Variables' class initialiser, before the plug-in's classes load.
        System.setProperty("scheckplayer.versionUrl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/VERSION");
    }

    @AfterEach
    void stop() {
        // Each test boots its own server in the test body, so each one is shut down here.
        server.shutdown();
    }

    @Order(1)
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "4.7|A new version is available: 4.7 (you have 4.6).",
            "4.6|You are using the latest version 4.6.",
            "down|Could not check for a new version: Connection refused"})
    void startAndCommandReportTheServedVersion(String version, String message) throws Exception {
        served = version;
        // stop(0) closes the HTTP server at once and it is never restarted. This must therefore
        // stay the last CSV row, since JUnit runs the rows in listed order.
        if (version.equals("down")) {
            updates.stop(0);
        }
        server = TestServer.start("Paper");
        String out = TestServer.run(server, "tick 20");
        assertTrue(out.contains("[console] [sCheckPlayer] - " + message), out);
        // The version command replies at once with only the searching line; the answer itself
        // arrives during the following 20 ticks.
        out = TestServer.run(server, "cmd console scheck version");
        assertTrue(out.contains("[console] [sCheckPlayer] - Looking for a new version..."), out);
        assertFalse(out.contains(message), out);
        out = TestServer.run(server, "tick 20");
        assertTrue(out.contains("[console] [sCheckPlayer] - " + message), out);
    }

    @Order(0)
    @Test
    void autoCheckTellsConsoleAndPermittedPlayers() throws Exception {
        served = "4.7";
        server = TestServer.start("Paper");
        String message = " [sCheckPlayer] - A new version is available: 4.7 (you have 4.6).";
        // The join's own check runs on a thread of its own: wait for its answer to the op first.
        String out = TestServer.run(server, "join Admin op", "join Bob 10.0.0.2", "tick 40");
        // Polls up to 100 times at 100 ms, about ten seconds in all. Each empty run collects any
        // output produced in the meantime.
        for (int i = 0; i < 100 && !out.contains("[Admin]" + message); i++) {
            Thread.sleep(100);
            out += TestServer.run(server);
        }
        assertTrue(out.contains("[Admin]" + message), out);
        // Counting the 40 ticks after the joins, nothing new may be announced up to tick 35,940.
        // Within the next 200 ticks, the repeating check must tell the console and the op Admin
        // but not Bob.
        out = TestServer.run(server, "tick 35900");
        assertFalse(out.contains("A new version"), out);
        out = TestServer.run(server, "tick 200");
        assertTrue(out.contains("[console]" + message) && out.contains("[Admin]" + message), out);
        assertFalse(out.contains("[Bob]"), out);
    }
}
