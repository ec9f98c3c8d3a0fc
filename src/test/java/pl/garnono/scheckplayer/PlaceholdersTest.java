/*
 * Appends two plug-in placeholders to the IP line of en.yml and runs /scheck info with and without
 * PlaceholderAPI enabled; with it the placeholders resolve to 1 and Yes, without it they print
 * raw.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** A line of /scheck info passes through PlaceholderAPI only when it is enabled. */
class PlaceholdersTest {
    private StandInServer server;

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @ParameterizedTest
    @CsvSource({"true,1 Yes", "false,%scheckplayer_checks_count% %scheckplayer_on_check%"})
    void infoLineResolvesPlaceholdersWithPlaceholderApi(boolean placeholderApi, String shown) throws Exception {
        server = placeholderApi ? TestServer.start("Paper", "PlaceholderAPI") : TestServer.start("Paper");
        Path lang = Path.of("plugins/sCheckPlayer/Lang/en.yml");
        TestServer.write(lang, Files.readString(lang).replace("'&7IP: &f%ip%'", "'&7IP: &f%ip% %scheckplayer_checks_count% %scheckplayer_on_check%'"));
        String out = TestServer.run(server, "join Admin op", "join Mod op 10.0.0.3", "join Bob 10.0.0.2",
                "cmd Admin /scheck reload", "cmd Admin /scheck start Bob", "cmd Mod /scheck info Bob");
        assertTrue(out.contains("[Mod] IP: 10.0.0.2 " + shown), out);
    }
}
