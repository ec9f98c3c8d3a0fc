/*
 * A single test walks one scripted server through a sequence in which every step builds on the
 * checks, boss bars and online players that the step before left behind. Steps therefore cannot be
 * reordered or split without rebuilding that state. Output is matched per recipient by its [Name]
 * prefix. Variables.checkedPlayers is read between steps to see which checks are still running.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** Two checks at once, Admin checking Bob and Mod checking Carl: chat, stopall, stop, a staff member leaving and the disable act on each pair alone. */
class TwoChecksTest {
    @Test
    void eachCheckKeepsToItsOwnPair() throws Exception {
        StandInServer server = TestServer.start("Paper");
        // Each player joins from a separate address. The 20 ticks let both checks start before the
        // chat lines are sent.
        String out = TestServer.run(server, "join Admin op 10.0.0.1", "join Mod op 10.0.0.2", "join Bob 10.0.0.3", "join Carl 10.0.0.4",
                "cmd Admin /scheck start Bob", "cmd Mod /scheck start Carl", "tick 20", "chat Admin bob please answer", "chat Mod carl please answer");
        assertTrue(out.contains("[Bob] [Check] Admin » bob please answer") && out.contains("[Carl] [Check] Mod » carl please answer"), out);
        assertFalse(out.contains("[Carl] [Check] Admin »") || out.contains("[Bob] [Check] Mod »"), out);

        // With Not-Time-Online-Enabled still true, Mod leaving keeps Carl's check alive. Carl gets
        // a boss bar, Bob's pair is untouched, and both names stay in checkedPlayers.
        out = TestServer.run(server, "quit Mod", "tick 5");
        assertTrue(out.contains("[Carl boss bar] shown:") && !out.contains("[Bob boss bar] shown:") && !out.contains("Error ID"), out);
        assertEquals(Set.of("Bob", "Carl"), Variables.checkedPlayers);
        // On rejoin, Mod's boss bar names Carl, his own target, and never Bob.
        out = TestServer.run(server, "join Mod op 10.0.0.2", "tick 30");
        assertTrue(out.contains("[Mod boss bar] shown: Checking Carl") && !out.contains("[Mod boss bar] Checking Bob"), out);

        // Console stopall ends both checks and removes the bars of all four players.
        out = TestServer.run(server, "cmd console scheck stopall");
        for (String bar : new String[] {"Bob", "Carl", "Admin", "Mod"}) {
            assertTrue(out.contains("[" + bar + " boss bar] removed:"), out);
        }
        // Only Mod now checks Bob, so Admin's stop finds no check of his own and Bob stays
        // checked.
        out = TestServer.run(server, "cmd Mod /scheck start Bob", "cmd Admin /scheck stop");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - You are not checking anyone."), out);
        assertEquals(Set.of("Bob"), Variables.checkedPlayers);

        Path settings = Path.of("plugins/sCheckPlayer/Settings/CmdArgStart.yml");
        // With Not-Time-Online-Enabled set to false, a staff member leaving ends the check. Carl
        // is told and drops out of checkedPlayers, while Bob's check by Admin goes on.
        TestServer.write(settings, Files.readString(settings).replace("Not-Time-Online-Enabled: true", "Not-Time-Online-Enabled: false"));
        out = TestServer.run(server, "cmd Mod /scheck stop", "cmd console scheck reload", "cmd Admin /scheck start Bob", "cmd Mod /scheck start Carl", "quit Mod", "tick 5");
        assertTrue(out.contains("[Carl] [sCheckPlayer] - The checking staff member Mod left the server. Your check has ended."), out);
        assertFalse(out.contains("[Bob] [sCheckPlayer] - The checking staff member") || out.contains("Error ID"), out);
        assertEquals(Set.of("Bob"), Variables.checkedPlayers);

        TestServer.run(server, "join Mod op 10.0.0.2", "cmd Mod /scheck start Carl");
        server.shutdown();
        // The disable messages are written during shutdown, not during a run call, so the full log
        // from TestServer.lines() is searched.
        out = String.join("\n", TestServer.lines());
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The plugin was disabled. Your check of Bob has been interrupted."), out);
        assertTrue(out.contains("[Mod] [sCheckPlayer] - The plugin was disabled. Your check of Carl has been interrupted."), out);
        assertTrue(out.contains("[Bob] [sCheckPlayer] - The plugin was disabled. Your check by Admin has been interrupted."), out);
        assertTrue(out.contains("[Carl] [sCheckPlayer] - The plugin was disabled. Your check by Mod has been interrupted."), out);
    }
}
