package pl.garnono.scheckplayer.Metrics;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Anonymous statistics, handed on to bStats (shaded into the plug-in's jar).
 */
public class Metrics {

    // onDisable cannot reach the instance made in onEnable, so the last one is kept here.
    private static volatile org.bstats.bukkit.Metrics last;

    private final org.bstats.bukkit.Metrics metrics;

    public Metrics(JavaPlugin plugin, int serviceId) {
        this.metrics = new org.bstats.bukkit.Metrics(plugin, serviceId);
        last = this.metrics;
    }

    public void addCustomChart(CustomChart chart) {
        this.metrics.addCustomChart(chart);
    }

    public static void shutdown() {
        org.bstats.bukkit.Metrics metrics = last;
        if (metrics != null) {
            metrics.shutdown();
            last = null;
        }
    }

    public static class SimplePie extends org.bstats.charts.SimplePie {
        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }

    public static class DrilldownPie extends org.bstats.charts.DrilldownPie {
        public DrilldownPie(String chartId, Callable<Map<String, Map<String, Integer>>> callable) {
            super(chartId, callable);
        }
    }
}
