/*
 * Tests the check-related commands on a fresh Paper server, where each test joins its own players,
 * optionally with an IP, and drives them through TestServer.run. Results are read from the printed
 * lines, from log files in the plug-in's data folder, and from the players' live state on the
 * server.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.garnono.scheckplayer.DifferentMethods.SessionTimeManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** Brand, the check's duration in the stop log, spectating and the freeze of accounts sharing an IP. */
class CheckPlayersTest {
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = TestServer.start("Paper");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @Test
    void brandAnswersWithTheClientBrand() throws Exception {
        String out = TestServer.run(server, "join Admin op", "join Bob", "brand Bob vanilla", "cmd Admin /scheck brand Bob", "cmd console scheck brand Bob", "tick 20");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - Player Bob plays with the client vanilla."), out);
        // The brand log must hold one entry for the player caller and one for the console caller.
        String log = Files.readString(new File(Variables.getInstance().getDataFolder(), "Logs/CmdArgBrandLogs.yml").toPath());
        assertTrue(log.contains("Admin checked the client brand of Bob: vanilla") && log.contains("CONSOLE checked the client brand of Bob: vanilla"), log);
    }

    @Test
    void chatSeenByEveryoneNearbyReachesEachListener() throws Exception {
        Path listeners = new File(Variables.getInstance().getDataFolder(), "Settings/Listeners.yml").toPath();
        // Visibility is switched on in the file and reloaded before anyone joins; each player gets
        // a distinct IP, since accounts sharing the checked player's IP are frozen during a check.
        TestServer.write(listeners, Files.readString(listeners).replace("Visibility-Enabled: false", "Visibility-Enabled: true"));
        String out = TestServer.run(server, "cmd console scheck reload", "join Admin op 10.0.0.1", "join Bob 10.0.0.2", "join Carl 10.0.0.3",
                "join Dave 10.0.0.4", "cmd Admin /scheck start Bob", "tick 20", "chat Bob I am clean", "chat Admin show your screen");
        // Carl and Dave are neither checker nor checked, yet each must see both sides of the
        // conversation with its labels.
        for (String listener : new String[] {"Carl", "Dave"}) {
            assertTrue(out.contains("[" + listener + "] [Checked] Bob (by Admin) » I am clean"), out);
            assertTrue(out.contains("[" + listener + "] [Checker] Admin (checking Bob) » show your screen"), out);
        }
    }

    @Test
    void stopLogGivesTheCheckDurationWithLabels() throws Exception {
        TestServer.run(server, "join Admin op", "join Bob", "cmd Admin /scheck start Bob");
        // Backdates Bob's session start by 65,000 ms, so the stop log reports 65 s as 1 minute 5
        // seconds.
        SessionTimeManager.sessions.put("Bob", System.currentTimeMillis() - 65_000);
        TestServer.run(server, "cmd Admin /scheck stop", "tick 20");
        String log = Files.readString(new File(Variables.getInstance().getDataFolder(), "Logs/CmdArgStopLogs.yml").toPath());
        assertTrue(log.contains("Admin stopped the check of Bob (check time: 1 minute 5 seconds)"), log);
    }

    @Test
    void spectatingRestoresTheSpectator() {
        TestServer.run(server, "join Admin op", "join Bob", "move Bob 100 64 100", "move Admin 20 64 20", "gamemode Admin creative");
        // A copy of the position before spectating, for assertRestored to compare against.
        Location home = server.getPlayerExact("Admin").getLocation().clone();
        TestServer.run(server, "cmd Admin /scheck spec Bob", "tick 20");
        assertEquals(GameMode.SPECTATOR, server.getPlayerExact("Admin").getGameMode());
        // A second spec toggles watching off and must bring back creative mode and the exact old
        // spot.
        TestServer.run(server, "cmd Admin /scheck spec Bob", "tick 5");
        assertRestored(server.getPlayerExact("Admin"), home);
        // Third case: the watched player quits while Admin spectates, which must end the watching
        // and restore Admin.
        String out = TestServer.run(server, "cmd Admin /scheck spec Bob", "tick 5", "quit Bob", "tick 5");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - Bob left the server. You stopped watching."), out);
        assertRestored(server.getPlayerExact("Admin"), home);
        // Fourth case: the spectator quits mid-watch and rejoins, and must come back restored.
        TestServer.run(server, "join Bob", "cmd Admin /scheck spec Bob", "tick 5", "quit Admin", "join Admin op", "tick 5");
        assertRestored(server.getPlayerExact("Admin"), home);
    }

    private static void assertRestored(Player player, Location home) {
        assertEquals(GameMode.CREATIVE, player.getGameMode());
        // Distance zero means the player stands exactly on the saved spot.
        assertEquals(0, home.distance(player.getLocation()));
    }

    @Test
    void checkFreezesOtherAccountsOfTheSameIp() {
        String out = TestServer.run(server, "join Admin op", "join Bob 10.0.0.5", "join Carl 10.0.0.5", "cmd Admin /scheck start Bob", "move Carl 5 64 5");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - Other accounts from the same IP, frozen for the check: Carl"), out);
        assertTrue(out.contains("[Carl] [sCheckPlayer] - Your account is frozen: Bob, who plays from the same IP, is being checked."), out);
        // Carl's x is not 5, so the move was held back while frozen.
        assertTrue(server.getPlayerExact("Carl").getLocation().getX() != 5);
        out = TestServer.run(server, "cmd Admin /scheck stop", "move Carl 5 64 5");
        assertTrue(out.contains("[Carl] [sCheckPlayer] - The check of Bob is over. Your account is no longer frozen."), out);
        // After stop the same move goes through and Carl stands at x = 5.
        assertEquals(5, server.getPlayerExact("Carl").getLocation().getX());
    }

    @Test
    void infoShowsTheIpAddress() {
        String out = TestServer.run(server, "join Admin op", "join Bob", "cmd Admin /scheck info Bob");
        // Bob joined without an IP, so the info line shows 127.0.0.1.
        assertTrue(out.contains("[Admin] IP: 127.0.0.1"), out);
    }
}
