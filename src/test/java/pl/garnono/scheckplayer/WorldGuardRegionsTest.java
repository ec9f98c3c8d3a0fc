/*
 * The region map of world "world" is fetched once and then read as a live view. This works because
 * the WorldGuard singleton keeps one region manager per world name across servers and tests. A
 * check started with offline --start begins when Bob rejoins.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** A check's WorldGuard region lives as long as the check; leftovers go at start; no WorldGuard, no region. */
class WorldGuardRegionsTest {
    private StandInServer server;

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @Test
    void regionFollowsTheCheck() throws Exception {
        Map<String, ProtectedRegion> regions = WorldGuard.getInstance().getPlatform().getRegionContainer().get(new World("world")).getRegions();
        // A region named scheck_old, added before the plug-in starts, must be gone once it has
        // started.
        WorldGuard.getInstance().getPlatform().getRegionContainer().get(new World("world"))
                .addRegion(new ProtectedCuboidRegion("scheck_old", BlockVector3.at(0, 0, 0), BlockVector3.at(1, 1, 1)));
        server = TestServer.start("Paper", "WorldGuard");
        assertEquals(Set.of(), regions.keySet());
        // Bob's check creates the region scheck_bob, in lower case, and stop removes it again.
        String out = TestServer.run(server, "join Admin op", "join Bob", "quit Bob", "cmd Admin /scheck offline --start Bob", "join Bob");
        assertEquals(Set.of("scheck_bob"), regions.keySet(), out);
        out = TestServer.run(server, "cmd Admin /scheck stop");
        assertEquals(Set.of(), regions.keySet(), out);
    }

    @Test
    void withoutWorldGuardTheCheckStillRuns() throws Exception {
        server = TestServer.start("Paper");
        String out = TestServer.run(server, "join Admin op", "join Bob", "quit Bob", "cmd Admin /scheck offline --start Bob", "join Bob");
        // When started without WorldGuard, the plug-in logs that region creation was skipped and
        // still puts Bob under check.
        assertTrue(out.contains("[console] [sCheckPlayer] - Region creation skipped. Please install WorldGuard to use this feature."), out);
        assertTrue(Variables.checkedPlayers.contains("Bob"), out);
    }
}
