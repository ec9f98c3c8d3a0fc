/*
 * Each test boots a fresh scripted Paper server with an op Admin and a plain Bob who holds a
 * diamond sword in slot 0. It then drives the server through TestServer.run with joins, commands
 * and ticks, and checks the output text that run returns. Assertions also read Bob's inventory,
 * the plug-in's config files under plugins/sCheckPlayer and the static collections in Variables.
 * Results therefore depend on what the plug-in leaves in those places. Tests that need a
 * non-default setting first rewrite the YAML with edit, then reload the plug-in or disable and
 * re-enable it before acting.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.StandInServer;

/** Troll commands, inventory hiding, verification, file updates and tab completion. */
class TrollInventoryTest {
    private StandInServer server;
    private Player bob;

    /**
     * The sword in slot 0 is the item that the troll and hiding tests expect to see restored after
     * the inventory has been swapped out.
     */
    @BeforeEach
    void start() throws Exception {
        server = TestServer.start("Paper");
        TestServer.run(server, "join Admin op", "join Bob");
        bob = server.getPlayerExact("Bob");
        bob.getInventory().setItem(0, new ItemStack(Material.DIAMOND_SWORD));
    }

    /**
     * Rewrites one plug-in config file by plain text replacement. The assertion fails with the
     * file name if the snippet is absent. Without it, String.replace would change nothing and the
     * test would quietly run with the default setting.
     */
    private static void edit(String file, String from, String to) throws IOException {
        Path path = Path.of("plugins/sCheckPlayer", file);
        String text = Files.readString(path);
        assertTrue(text.contains(from), file + " lacks " + from);
        TestServer.write(path, text.replace(from, to));
    }

    @Test
    void invDirtLocksDirtAndDisableGivesTheItemsBack() {
        // The first invdirt fills the inventory, so slot 0 now holds dirt instead of the sword.
        String out = TestServer.run(server, "cmd Admin /scheck troll Bob invdirt");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The inventory of Bob has been filled with dirt."), out);
        assertEquals(Material.DIRT, bob.getInventory().getItem(0).getType());
        // While the troll is active, both a click on the dirt and a drop of it must come back
        // cancelled.
        InventoryClickEvent click = new InventoryClickEvent(bob, 0, bob.getInventory().getItem(0), null);
        PlayerDropItemEvent drop = new PlayerDropItemEvent(bob, server.dropped(bob, Material.DIRT));
        server.call(click);
        server.call(drop);
        assertTrue(click.isCancelled() && drop.isCancelled());
        // A second invdirt on the same target does not toggle the troll off; it is refused.
        out = TestServer.run(server, "cmd Admin /scheck troll Bob invdirt");
        assertTrue(out.contains("This troll is still active"), out);
        // Shutting the server down must hand back the original items: the sword in slot 0 and
        // nothing in slot 1, where dirt had been.
        server.shutdown();
        assertEquals(Material.DIAMOND_SWORD, bob.getInventory().getItem(0).getType());
        assertEquals(null, bob.getInventory().getItem(1));
    }

    @Test
    void crashReachesTheTargetOnly() {
        // The two ticks let the crash effect be sent. Bob must receive 1000000 FLAME particles,
        // and Admin, who ran the command, must receive none.
        String out = TestServer.run(server, "cmd Admin /scheck troll Bob crash", "tick 2");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The game of Bob has been crashed."), out);
        assertTrue(out.contains("[Bob particles] 1000000 x FLAME"), out);
        assertFalse(out.contains("[Admin particles]"), out);
    }

    @Test
    void checkWithInventoryHidingEmptiesAndStopRestores() throws IOException {
        // Inventory hiding is off in the shipped CmdArgStart.yml. After turning it on and
        // reloading, starting a check empties Bob's inventory and stopping it gives the sword
        // back.
        edit("Settings/CmdArgStart.yml", "Inventory-Hide:\n    Enabled: false", "Inventory-Hide:\n    Enabled: true");
        TestServer.run(server, "cmd Admin /scheck reload", "cmd Admin /scheck start Bob", "tick 2");
        assertTrue(bob.getInventory().isEmpty());
        TestServer.run(server, "cmd Admin /scheck stop", "tick 2");
        assertEquals(Material.DIAMOND_SWORD, bob.getInventory().getItem(0).getType());
    }

    @Test
    void newPlayerUnderVerificationGetsASymbolFromTheList() throws IOException {
        // Verification is switched on for new joins, and after 40 ticks Carl must be shown one of
        // the symbols from Symbols-List. The trailing newline in the match forces the symbol to
        // end the line, so a shorter symbol that only prefixes the shown one does not pass.
        edit("Settings/VerificationPlayer.yml", "Verification:\n    Enabled: false", "Verification:\n    Enabled: true");
        String out = TestServer.run(server, "cmd Admin /scheck reload", "join Carl", "tick 40");
        List<String> symbols = Variables.verificationPlayersFile.getStringList("Settings.Symbols.Symbols-List");
        assertTrue(symbols.stream().anyMatch(s -> out.contains("[Carl] [sCheckPlayer] - Type this symbol in the chat: " + s + "\n")), out);
    }

    @Test
    void droppedKeyComesBackWithABackupAtTheNextStart() throws IOException {
        // Deletes the Command-Arg-List-Enabled line, then disables and re-enables the plug-in as a
        // restart would. Afterwards the key must be written back as true, /scheck list must work,
        // and a backup whose name starts with CmdArgList must exist under Backups.
        edit("Settings/CmdArgList.yml", "  Command-Arg-List-Enabled: true\n", "");
        server.shutdown();
        server.getPlugin().setEnabled(true);
        assertTrue(Files.readString(Path.of("plugins/sCheckPlayer/Settings/CmdArgList.yml")).contains("Command-Arg-List-Enabled: true"));
        String out = TestServer.run(server, "cmd Admin /scheck list");
        assertFalse(out.contains("is disabled on this server"), out);
        // Files.walk holds directory handles open, hence the try-with-resources.
        try (Stream<Path> backups = Files.walk(Path.of("plugins/sCheckPlayer/Backups"))) {
            assertTrue(backups.anyMatch(p -> p.getFileName().toString().startsWith("CmdArgList")));
        }
    }

    @Test
    void randomTpOfTwoStaffMembersOnOneTargetBothEnd() {
        // Mod joins from another address and both staff members start randomtp on Bob; Mod must
        // get the started message too. In the second round each command again starts the teleports
        // rather than stopping them. That only holds if both earlier runs ended within 500 ticks,
        // and afterwards both collections in Variables must be empty.
        String out = TestServer.run(server, "join Mod op 10.0.0.2", "cmd Admin /scheck troll Bob randomtp", "cmd Mod /scheck troll Bob randomtp", "tick 500");
        assertTrue(out.contains("[Mod] [sCheckPlayer] - Random teleports of Bob have started."), out);
        out = TestServer.run(server, "cmd Mod /scheck troll Bob randomtp", "cmd Admin /scheck troll Bob randomtp", "tick 500");
        assertTrue(out.contains("[Mod] [sCheckPlayer] - Random teleports of Bob have started.") && out.contains("[Admin] [sCheckPlayer] - Random teleports of Bob have started."), out);
        assertTrue(Variables.randomTpTaskID.isEmpty() && Variables.playerAlreadyRandomTpNoUse.isEmpty());
    }

    @Test
    void tabCompletionOffersTimerOfflineAndTrollToOpsOnly() {
        // Top-level completions depend on the sender: op Admin is offered timer, offline and
        // troll, while plain Bob gets none of them. The troll argument also completes by prefix,
        // so dr gives dropitems.
        List<String> op = server.tabComplete(server.getPlayerExact("Admin"), "/scheck ");
        List<String> player = server.tabComplete(bob, "/scheck ");
        assertTrue(op.contains("timer") && op.contains("offline") && op.contains("troll"), op.toString());
        assertFalse(player.contains("timer") || player.contains("offline") || player.contains("troll"), player.toString());
        assertTrue(server.tabComplete(server.getPlayerExact("Admin"), "/scheck troll Bob dr").contains("dropitems"));
    }
}
