/*
 * Checks a first start on Paper and Folia: the start output must report the core, create exactly
 * the files bundled next to plugin.yml on the test class path, and pass validation, after which
 * the Version and List switches must turn their commands off.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StandInServer;

/** On a fresh data folder the start creates every bundled file, validates them clean, and the switches work. */
class StartupFilesTest {
    private StandInServer server;

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /** Starts like TestServer.start, but returns what the start printed. */
    static String startPrinting(String name) throws Exception {
        // Deletes the plug-in folder so the start is fresh, and drains old output so only the
        // start's lines are returned; MetricsTest uses this too.
        TestServer.deleteTree(new File("plugins"));
        StandInServer.drainOutput();
        new StandInServer(name).loadPlugin(null, TestServer.class.getClassLoader());
        return String.join("\n", StandInServer.drainOutput());
    }

    @ParameterizedTest
    @ValueSource(strings = {"Paper", "Folia"})
    void freshStartCreatesEveryFileAndSwitchesTurnCommandsOff(String name) throws Exception {
        String out = startPrinting(name);
        server = StandInServer.get();
        assertTrue(out.contains("[console] [sCheckPlayer] - Plugin initialization started..."), out);
        assertTrue(out.contains("[console] [sCheckPlayer] - Server core: " + name), out);
        // The Folia warning appears exactly when the core is Folia.
        assertEquals(name.equals("Folia"), out.contains("Used Folia there may be errors or bugs!..."), out);
        assertTrue(out.contains("Plugin enabled in "), out);
        // The bundled resources sit in the directory holding plugin.yml.
        Path classes = Path.of(TestServer.class.getResource("/plugin.yml").toURI()).getParent();
        List<String> bundled;
        try (Stream<Path> walk = Files.walk(classes)) {
            // Relative paths use forward slashes on every system, to match the paths printed in
            // the output.
            bundled = walk.filter(Files::isRegularFile).map(p -> classes.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> !p.equals("plugin.yml") && !p.endsWith(".class")).collect(Collectors.toList());
        }
        // The count of creation messages must equal the count of bundled files, so nothing extra
        // is created.
        assertEquals(bundled.size(), out.split("successfully created", -1).length - 1, out);
        for (String file : bundled) {
            assertTrue(out.contains("[console] [sCheckPlayer] - File plugins/sCheckPlayer/" + file + " successfully created"), file);
            assertTrue(new File("plugins/sCheckPlayer/" + file).isFile(), file);
        }
        // Loading data must follow the missing-keys line directly, so no validation issue line is
        // printed between them.
        assertTrue(out.contains("missing keys...\n[console] [sCheckPlayer] - Loading data..."), out);
        assertFalse(out.contains("Config validation issue saved") || out.contains("Error ID"), out);

        // Before the switch, list answers normally on a server with no check running.
        out = TestServer.run(server, "join Admin op", "cmd Admin /scheck list");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - No player is being checked right now."), out);
        // Sets Version-Enabled and List-Enabled to false in their CmdArg files, which the reload
        // below applies.
        for (String arg : new String[]{"Version", "List"}) {
            Path yml = Path.of("plugins/sCheckPlayer/Settings/CmdArg" + arg + ".yml");
            TestServer.write(yml, Files.readString(yml).replace(arg + "-Enabled: true", arg + "-Enabled: false"));
        }
        out = TestServer.run(server, "cmd Admin /scheck reload", "cmd Admin /scheck version", "cmd Admin /scheck list");
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The command /scheck version is disabled on this server."), out);
        assertTrue(out.contains("[Admin] [sCheckPlayer] - The command /scheck list is disabled on this server."), out);
        assertFalse(out.contains("Config validation issue saved") || out.contains("Error ID"), out);
    }
}
