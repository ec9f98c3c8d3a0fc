/*
 * Tests each bundled language by writing it into Language.yml, reloading, and comparing the
 * answers to /scheck, start and stop with lines built from the same language file read off the
 * test class path. A separate test runs LangValidator and counts its report lines.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pl.garnono.scheckplayer.Files.LangValidator;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import standin.StandInServer;

/** Each language chosen in Language.yml and reloaded answers /scheck, a check's start and stop with its own filled-in messages. */
class LanguagesTest {
    private StandInServer server;

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @ParameterizedTest
    @ValueSource(strings = {"en", "ru", "de", "pl", "ua", "fi"})
    void commandsAnswerInTheChosenLanguage(String lang) throws Exception {
        server = TestServer.start("Paper");
        TestServer.write(Path.of("plugins/sCheckPlayer/Settings/Language.yml"), "Settings:\n  Language: " + lang + "\n");
        // Expected texts come from the bundled resource, not from the copy in the data folder.
        YamlConfiguration msgs = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getResourceAsStream("/Lang/" + lang + ".yml"), StandardCharsets.UTF_8));
        String out = TestServer.run(server, "join Admin op", "join Bob", "cmd Admin /scheck reload", "cmd Admin /scheck",
                "cmd Admin /scheck start Bob", "tick 40", "cmd Admin /scheck stop");
        // The usage text is compared at its second line, the other messages at their first.
        assertTrue(out.contains("[Admin] " + text(msgs, "Command-Arg-Usage-Messages.Usage", 1)), out);
        assertTrue(out.contains("[Admin] " + text(msgs, "Command-Arg-Start-Messages.Player-Check-Initiated", 0)), out);
        assertTrue(out.contains("[Admin] " + text(msgs, "Command-Arg-Stop-Messages.Player-Removed-Check", 0)), out);
        assertTrue(out.contains("[Bob] " + text(msgs, "Command-Arg-Stop-Messages.Innocent-Player", 0)), out);
        // No line sent to Admin or Bob may still carry an unreplaced %name% placeholder.
        assertFalse(out.lines().anyMatch(l -> l.matches("\\[(Admin|Bob)\\] .*%[\\w-]+%.*")), out);
    }

    private static String text(YamlConfiguration msgs, String key, int line) {
        // Fills the four placeholders with this test's values, applies the colour codes, then
        // strips the colours so the text compares with the printed plain lines.
        return ChatColor.stripColor(ColorsUtils.c(msgs.getStringList(key).get(line).replace("%command%", "scheck")
                .replace("%arg-start%", "start").replace("%target-player%", "Bob").replace("%initiator-player%", "Admin")));
    }

    @Test
    void langValidatorFindsNoProblem() throws Exception {
        server = TestServer.start("Paper");
        LangValidator.validate();
        String out = String.join("\n", TestServer.lines());
        // Splitting with limit -1 keeps empty parts, so parts minus one counts the matches: five
        // languages besides ru each report all keys present.
        assertEquals(5, out.split("OK\\. Все ключи из ru\\.yml присутствуют\\.", -1).length - 1, out);
        assertTrue(out.contains("OK: 5 | С проблемами: 0 | Всего проблем: 0"), out);
    }
}
