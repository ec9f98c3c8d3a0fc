/*
 * Tests each way a check can end, starting every test from a fresh Paper server in which op Admin
 * has already started a check of Bob. Each test drives commands and chat through TestServer.run,
 * then asserts on the printed lines and on the static Variables.checkedPlayers, which must no
 * longer hold Bob once the check ends.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** Ending a check by confirm (with a reason from Reasons.yml), confess, a trigger word and stopall. */
class CheckEndingsTest {
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = TestServer.start("Paper");
        TestServer.run(server, "join Admin op", "join Bob", "cmd Admin /scheck start Bob");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @Test
    void confirmRunsTheReasonsPunishment() {
        // The ticks run inside the same call, so whatever the plug-in does over them, such as the
        // console punishment command, is printed into out.
        String out = TestServer.run(server, "cmd Admin /scheck confirm cheats", "tick 5");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - You confirmed that Bob uses cheats. The check has ended."), out);
        assertTrue(out.contains("[server] Command run by CONSOLE: /ban Bob Cheating (confirmed by Admin)"), out);
        assertFalse(Variables.checkedPlayers.contains("Bob"));
    }

    @Test
    void confessEndsTheCheck() {
        String out = TestServer.run(server, "cmd Bob /scheck confess", "tick 5");
        assertTrue(out.contains("[Bob] [sCheckPlayer] - You confessed to using cheats. Your check has ended."), out);
        assertTrue(out.contains("[server] Command run by CONSOLE: /ban Bob Confessed to cheating"), out);
        assertFalse(Variables.checkedPlayers.contains("Bob"));
    }

    @Test
    void triggerWordWithinAMessageEndsTheCheckUnlessExactMatchIsOn() throws Exception {
        // Twenty ticks pass before Bob chats; the message holds the trigger phrase inside longer
        // text, which ends the check while Exact-Match is false.
        String out = TestServer.run(server, "tick 20", "chat Bob please ban me now", "tick 5");
        assertTrue(out.contains("[server] Command run by CONSOLE: /ban Bob Chose a ban instead of the check"), out);
        assertFalse(Variables.checkedPlayers.contains("Bob"));

        Path triggers = Path.of("plugins/sCheckPlayer/Settings/TriggerChatMessages.yml");
        TestServer.write(triggers, Files.readString(triggers).replace("Exact-Match: false", "Exact-Match: true"));
        // With Exact-Match now true, the file is reloaded and a new check is started, since the
        // first one already ended; the same message must then leave Bob under check.
        out = TestServer.run(server, "cmd console scheck reload", "cmd Admin /scheck start Bob", "tick 20", "chat Bob please ban me now", "tick 5");
        assertFalse(out.contains("Chose a ban"), out);
        assertTrue(Variables.checkedPlayers.contains("Bob"));
    }

    @Test
    void stopAllTitleCountsTheReleasedPlayers() {
        String out = TestServer.run(server, "cmd Admin /scheck stopall");
        assertTrue(out.contains("[Admin title] All checks ended | Players released: 1"), out);
        assertFalse(Variables.checkedPlayers.contains("Bob"));
    }
}
