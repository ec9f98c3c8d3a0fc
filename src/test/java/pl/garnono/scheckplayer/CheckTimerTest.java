/*
 * Runs the check timer on both Paper and Folia, reading Check-Time in seconds from the loaded
 * config and advancing the server tick by tick.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** A check started with /scheck start counts its timer down through the plug-in's scheduler until it expires. */
class CheckTimerTest {
    private StandInServer server;

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @ParameterizedTest
    @ValueSource(strings = {"Paper", "Folia"})
    void checkExpiresAfterItsCheckTime(String serverName) throws Exception {
        server = TestServer.start(serverName);
        String out = TestServer.run(server, "join Admin op", "join Bob", "cmd Admin /scheck start Bob");
        assertTrue(Variables.checkedPlayers.contains("Bob"), out);
        int checkTime = Variables.commandArgStartFile.getInt("Command-Arg-Start.Time.Check-Time");
        // At 20 ticks a second this stops five seconds before expiry; a Check-Time of 60 gives (60
        // - 5) * 20 = 1100 ticks.
        out = TestServer.run(server, "tick " + (checkTime - 5) * 20);
        assertFalse(out.contains("[Admin] [sCheckPlayer] - The check time of Bob has run out."), out);
        assertTrue(Variables.checkedPlayers.contains("Bob"));
        // Two hundred more ticks are ten seconds, five past the check time, so the check must have
        // expired.
        out = TestServer.run(server, "tick 200");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The check time of Bob has run out."), out);
        assertFalse(Variables.checkedPlayers.contains("Bob"));
    }
}
