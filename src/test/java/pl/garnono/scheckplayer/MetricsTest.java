/*
 * Starts the plug-in, then reads bStats' private fields by reflection: the Metrics.last instance,
 * its metricsBase, the registered customCharts with each chartId, the lang chart's callable and
 * the scheduler. It checks the chart set, calls the lang callable before and after a language
 * change, and checks that server shutdown clears last and stops the scheduler.
 */
package pl.garnono.scheckplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.Test;

import pl.garnono.scheckplayer.Metrics.Metrics;
import standin.StandInServer;

/** bStats is started with both charts, the "lang" chart reads Settings/Language.yml, and stop shuts it down. */
class MetricsTest {

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the given class itself, so callers pass
        // the superclass that declares each field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void chartsRegisteredAndLangChartReadsLanguageFile() throws Exception {
        String out = StartupFilesTest.startPrinting("Paper");
        StandInServer server = StandInServer.get();
        assertFalse(out.contains("Error ID"), out);
        assertTrue(new File("plugins/bStats/config.yml").isFile());
        // A null owner reads the static field.
        Object bStats = field(Metrics.class, null, "last");
        Object base = field(bStats.getClass(), bStats, "metricsBase");
        Callable<?> lang = null;
        int charts = 0;
        for (Object chart : (Set<?>) field(base.getClass(), base, "customCharts")) {
            String id = (String) field(chart.getClass().getSuperclass().getSuperclass(), chart, "chartId");
            charts += id.equals("using_folia") ? 1 : 0;
            if (id.equals("lang")) {
                lang = (Callable<?>) field(chart.getClass().getSuperclass(), chart, "callable");
            }
        }
        assertEquals(1, charts);
        // The lang chart answers a drilldown map with the language as both the outer and inner key
        // and a count of 1.
        assertEquals(Map.of("en", Map.of("en", 1)), lang.call());
        Path language = Path.of("plugins/sCheckPlayer/Settings/Language.yml");
        TestServer.write(language, Files.readString(language).replace("Language: en", "Language: de"));
        TestServer.run(server, "join Admin op", "cmd Admin /scheck reload");
        // The same callable now gives de, so it reads the file at each call.
        assertEquals(Map.of("de", Map.of("de", 1)), lang.call());

        server.shutdown();
        assertNull(field(Metrics.class, null, "last"));
        assertTrue(((ScheduledExecutorService) field(base.getClass(), base, "scheduler")).isShutdown());
        assertFalse(String.join("\n", StandInServer.drainOutput()).contains("Error ID"));
    }
}
