package pl.garnono.scheckplayer.FoliaTasks;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import pl.garnono.scheckplayer.FoliaTasks.enums.ImplementationType;
import pl.garnono.scheckplayer.FoliaTasks.impl.ServerImplementation;
import pl.garnono.scheckplayer.FoliaTasks.impl.SimpleServerImplementation;

/**
 * Entry point to the schedulers: Folia's region schedulers on Folia, the Bukkit scheduler elsewhere.
 */
public class FoliaMain {
    private final ServerImplementation impl;

    public FoliaMain(Plugin plugin) {
        ImplementationType type = Bukkit.getServer().getName().equalsIgnoreCase("Folia") ? ImplementationType.FOLIA : ImplementationType.BUKKIT;
        this.impl = new SimpleServerImplementation(plugin, type);
    }

    public ServerImplementation getImpl() {
        return impl;
    }
}
