/*
 * Bukkit plugin entry point whose two lifecycle hooks drive every other component through static
 * calls. onEnable runs a fixed startup sequence. It sets shared state in Variables, loads and
 * checks config files, checks the server and optional plugins, creates, updates and backs up
 * files, loads data, registers listeners and commands, loads messages, starts repeating tasks and
 * registers metrics charts. onDisable restores per-player state in a fixed order, using the same
 * static maps and sets in Variables and the message lists in LoadMessages. Each hook prints a
 * framed console report with its own timing and catches failures so they are logged rather than
 * thrown to the server.
 */
package pl.garnono.scheckplayer;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import pl.garnono.scheckplayer.Checkings.AutoCheckingVersion;
import pl.garnono.scheckplayer.Checkings.CheckingInstalledPlaceHolderAPI;
import pl.garnono.scheckplayer.Checkings.CheckingServerCore;
import pl.garnono.scheckplayer.Checkings.CheckingServerVersion;
import pl.garnono.scheckplayer.Checkings.IsOutdatedByMultipleVersionsTask;
import pl.garnono.scheckplayer.Checkings.StartPluginCheckingNewVersion;
import pl.garnono.scheckplayer.Commands.CommandBrand;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandInvDirt;
import pl.garnono.scheckplayer.Commands.RegisterCommandsMethod;
import pl.garnono.scheckplayer.Data.LoadChecksCount;
import pl.garnono.scheckplayer.Data.LoadConfirmChecksCount;
import pl.garnono.scheckplayer.Data.LoadFinishedChecksCount;
import pl.garnono.scheckplayer.DifferentMethods.AFKManager;
import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.PluginEnvironment;
import pl.garnono.scheckplayer.DifferentMethods.RemoveAllFlight;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Files.BackupFiles;
import pl.garnono.scheckplayer.Files.DiscordLogsJsonFormatsUpdater;
import pl.garnono.scheckplayer.Files.FilesAutoReload;
import pl.garnono.scheckplayer.Files.FilesCreate;
import pl.garnono.scheckplayer.Files.FilesUpdate;
import pl.garnono.scheckplayer.Files.LoadFiles;
import pl.garnono.scheckplayer.Files.LoadLanguageFile;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.FoliaMain;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Listeners.InventoryShowStartCheck;
import pl.garnono.scheckplayer.Listeners.LoadListeners;
import pl.garnono.scheckplayer.Metrics.Metrics;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerAllBukkit;
import pl.garnono.scheckplayer.SetRemoveBlocksBelowPlayer.RemoveBlockBelowPlayerAllFolia;
import pl.garnono.scheckplayer.Spectator.PluginDisabledReturnGm;
import pl.garnono.scheckplayer.Utils.BossBarUtils;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.ConfigValidationUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TeleportUtils;
import pl.garnono.scheckplayer.VerificationPlayers.Data.LoadVerificationPlayers;
import pl.garnono.scheckplayer.VerificationPlayers.Data.RemoveDateTimerTask;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.BlockedMessagesPL;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryShow;

/**
 * Holds no instance fields; all state shared between onEnable, onDisable and the rest of the
 * plugin lives in static fields of Variables, LoadMessages, FilesCreate, FilesUpdate and
 * BackupFiles.
 */
public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        try {
            // Taken before any other step, so the %mc% value printed at the end covers the whole
            // startup, file loading included.
            long start = System.nanoTime();
            // Set first because later steps read it back, for example
            // Variables.getInstance().getDataFolder() when building file paths below.
            Variables.instance = this;
            Variables.foliaLib = new FoliaMain(this);
            // Files are loaded once here so that settings read during the checks are available,
            // and loaded again after missing files are created below.
            LoadFiles.loadFiles();
            LoadFiles.loadFilesJson();
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §c>==========================================<");
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §ePlugin initialization started...");
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eCore check...");
            // identyfikator wtyczki w bStats
            Metrics metrics = new Metrics(this, 0);
            // The server name is compared with "Folia" ignoring case; onDisable uses the same test
            // to choose which block-removal routine to run.
            if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cUsed Folia there may be errors or bugs!...");
                metrics.addCustomChart(new Metrics.SimplePie("using_folia", () -> "Yes"));
            } else {
                metrics.addCustomChart(new Metrics.SimplePie("using_folia", () -> "No"));
            }
            CheckingServerCore.checkingServerCore();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eVersion check...");
            // A true result ends onEnable here, so no files are created and no listeners, commands
            // or tasks are registered after this point.
            if (CheckingServerVersion.checkingServerVersion()) {
                // przerywamy dalsze włączanie wtyczki
                return;
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking installed PlaceHolderAPI...");
            CheckingInstalledPlaceHolderAPI.checkingInstalledPlaceHolderAPI();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking installed ProtocolLib...");
            BlockedMessagesPL.blockedmessagesPL();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking installed WorldGuard...");
            // The plugin must be both present and enabled. Catching NoClassDefFoundError as well
            // keeps a failure to link WorldGuard classes from aborting the rest of startup.
            if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                try {
                    WorldGuardRegions.cleanOrphanedRegions();
                } catch (NoClassDefFoundError | Exception e) {
                    // ignorujemy
                }
            } else {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cWorldGuard is not installed, some features will be disabled!.");
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking environment for external management tools...");
            PluginEnvironment.isLoadedByPlugMan(this);
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eRegistering plugin channels for client brand detection...");
            // Both the namespaced channel and the legacy "MC|Brand" channel are routed to the same
            // handler, so the client brand is received whichever name the client uses.
            Bukkit.getMessenger().registerIncomingPluginChannel(this, "minecraft:brand", (channel, player, message) -> CommandBrand.onBrandReceived(channel, player, message));
            try {
                // Bukkit's messenger throws IllegalArgumentException for a channel name it
                // rejects; in that case the exception is swallowed and only the namespaced channel
                // stays registered.
                Bukkit.getMessenger().registerIncomingPluginChannel(this, "MC|Brand", (channel, player, message) -> CommandBrand.onBrandReceived(channel, player, message));
            } catch (IllegalArgumentException e) {
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eCreating files...");
            // The list holds paths relative to the data folder; the set copy is used below for
            // membership tests against the update step and the Discord JSON file.
            List<String> createdFiles = new FilesCreate().filesCreate();
            Set<String> createdFilesSet = new HashSet<>(createdFiles);
            // Reloaded so that files created just now are read before they are updated or
            // validated.
            LoadFiles.loadFiles();
            LoadFiles.loadFilesJson();
            // "." is the server's working directory. Each path is printed relative to it, with
            // backslashes turned into slashes, so Windows and Unix consoles show the same form,
            // for example "plugins/<folder>/config.yml".
            File pluginsFolder = new File(".");
            for (String createdFile : createdFiles) {
                if (createdFile != null) {
                    // A file with no recorded creation time is reported as 0 ms instead of
                    // failing.
                    long time = FilesCreate.lastCreatedFileTimes.getOrDefault(createdFile, 0L);
                    File file = new File(Variables.getInstance().getDataFolder(), createdFile);
                    String relativePath = pluginsFolder.toPath().toAbsolutePath().relativize(file.toPath().toAbsolutePath()).toString().replace("\\", "/");
                    String message = String.format(Variables.pluginName + " §8- §aFile %s successfully created §6(%d ms)", relativePath, time);
                    Bukkit.getConsoleSender().sendMessage(message);
                }
            }
            // getBoolean with a default of true means a missing key leaves updating switched on.
            if (Variables.globalFileFile.getBoolean("Settings.Update-Files-With-New-Content-After-Plugin-Enabled", true)) {
                List<String> updateFiles = new FilesUpdate().filesUpdate(createdFilesSet);
                // Updated files are loaded again, so the keys just restored are used from now on.
                if (!updateFiles.isEmpty()) {
                    LoadFiles.loadFiles();
                }
                // Printed after the update has already run, so the header and the per-file lines
                // that follow appear together.
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eUpdating files...");
                for (String updateFile : updateFiles) {
                    if (updateFile != null) {
                        long time = FilesUpdate.lastUpdatedFileTimes.getOrDefault(updateFile, 0L);
                        File file = new File(Variables.getInstance().getDataFolder(), updateFile);
                        String relativePath = pluginsFolder.toPath().toAbsolutePath().relativize(file.toPath().toAbsolutePath()).toString().replace("\\", "/");
                        String message = String.format(Variables.pluginName + " §8- §aFile %s successfully updated §6(%d ms)", relativePath, time);
                        Bukkit.getConsoleSender().sendMessage(message);
                    }
                }
            }
            // Update DiscordLogsJsonFormats.json unless it was just created
            if (Variables.globalFileFile.getBoolean("Settings.Discord-Logs-File-Json-Update-On-Start", true)) {
                // The literal must match the path string returned by filesCreate exactly;
                // otherwise a file created in this start would also go through the updater.
                if (!createdFilesSet.contains("Settings/DiscordLogsJsonFormats.json")) {
                    DiscordLogsJsonFormatsUpdater updater = new DiscordLogsJsonFormatsUpdater();
                    long startTime = System.nanoTime();
                    // Timing is measured here instead of being read from a static map, and a line
                    // is printed only when updateJson reports a change.
                    boolean updated = updater.updateJson();
                    if (updated) {
                        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                        File updatedFile = DiscordLogsJsonFormatsUpdater.jsonFile;
                        String relativePath = pluginsFolder.toPath().toAbsolutePath().relativize(updatedFile.toPath().toAbsolutePath()).toString().replace("\\", "/");
                        String message = String.format(Variables.pluginName + " §8- §aFile %s successfully updated §6(%d ms)", relativePath, time);
                        Bukkit.getConsoleSender().sendMessage(message);
                    }
                }
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eCreating backup files...");
            // lastBackupNames and lastBackupTimes are parallel lists read by the same index, so
            // the times list must be at least as long as the names list.
            for (int i = 0; i < BackupFiles.lastBackupNames.size(); i++) {
                String backupName = BackupFiles.lastBackupNames.get(i);
                long backupTime = BackupFiles.lastBackupTimes.get(i);
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §aFile backup " + backupName + " successfully created §6(" + backupTime + " ms)");
            }
            // Both static lists are cleared after printing, so a later enable in the same JVM does
            // not report the same backups again.
            BackupFiles.lastBackupNames.clear();
            BackupFiles.lastBackupTimes.clear();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking config files and missing keys...");
            // Runs only after all files are created, updated and reloaded, so validation sees
            // their final content.
            ConfigValidationUtils.validateAll();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eLoading data...");
            // Data is loaded before listeners and commands are registered, so events and commands
            // arriving afterwards find it in place.
            LoadChecksCount.loadChecksCount();
            LoadConfirmChecksCount.loadConfirmChecksCount();
            LoadFinishedChecksCount.loadFinishedChecksCount();
            LoadVerificationPlayers.loadVerificationPlayers();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eLoading events...");
            LoadListeners.loadListeners();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eLoading commands...");
            RegisterCommandsMethod.registerCommandsMethodEnabledPlugin();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eLoading plugin language...");
            LoadLanguageFile.loadLanguageFile();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eLoading messages...");
            // The language file must be loaded first because its result is passed in. This step
            // also fills PluginEnabledMessage, which is printed at the end of onEnable.
            LoadMessages.loadMessages(LoadLanguageFile.getLangFile());
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eChecking new version plugin...");
            StartPluginCheckingNewVersion.startPluginCheckingNewVersion();
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eRunning tasks...");
            AutoCheckingVersion.autoCheckingVersion();
            IsOutdatedByMultipleVersionsTask.isOutdatedByMultipleVersionsTask();
            AFKManager.startAFKSystem();
            RemoveDateTimerTask.removeDateTimerTask();
            // The auto-reload task starts only when the setting is true or missing, but onDisable
            // stops it unconditionally.
            if (Variables.globalFileFile.getBoolean("Settings.Files-Auto-Reload-Enabled", true)) {
                FilesAutoReload.startFilesAutoReload();
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eSending anonymous statistics...");
            // The lambda runs later, whenever Metrics collects chart data, so it reads the
            // language setting current at that time. A value "en" gives {"en": {"en": 1}}, while a
            // missing or blank value gives an empty map.
            metrics.addCustomChart(new Metrics.DrilldownPie("lang", () -> {
                Map<String, Map<String, Integer>> map = new HashMap<>();
                String language = pl.garnono.scheckplayer.DifferentMethods.Variables.languageFile.getString("Settings.Language");
                if (language != null && !language.trim().isEmpty()) {
                    Map<String, Integer> entry = new HashMap<>();
                    entry.put(language, 1);
                    map.put(language, entry);
                }
                return map;
            }));
            String serverVersion = Bukkit.getServer().getVersion();
            String osName = System.getProperty("os.name");
            String osRelease = System.getProperty("os.version");
            String architecture = System.getProperty("os.arch");
            String javaVersion = System.getProperty("java.version");
            // Elapsed nanoseconds are truncated to whole milliseconds; 1,250,400,000 ns becomes
            // 1250.
            long mcTiming = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            // Placeholders are replaced before colour conversion. %os-version% becomes the OS
            // name, release and architecture in the form "name release (arch)".
            for (String line : LoadMessages.PluginEnabledMessage) {
                String message = ColorsUtils.c(
                        line.replace("%mc%", mcTiming + "")
                                .replace("%server-version%", serverVersion)
                                .replace("%os-version%", osName + " " + osRelease + " (" + architecture + ")")
                                .replace("%java-version-server%", javaVersion)
                );
                Bukkit.getConsoleSender().sendMessage(message);
            }

            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §c>==========================================<");
            Bukkit.getConsoleSender().sendMessage("");
        } catch (Throwable e) {
            // Catching Throwable also covers Errors, so a failure at any step is logged and the
            // rest of startup is skipped without propagating to the server.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    @Override
    public void onDisable() {
        try {
            // When this flag is true, onDisable returns at once: no cleanup is done and no
            // messages are sent.
            if (Variables.pluginToggle)
                return;
            // Wall-clock milliseconds are used here, whereas onEnable measures with nanoTime.
            long mcOnDisable = System.currentTimeMillis();
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §c>==========================================<");
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §ePlugin deinitialization started...");
            // Boss bars and flight are removed, and the file auto-reload task is stopped, before
            // any per-player messaging or restoring.
            BossBarUtils.removeAllBossBarsInitiatorsOrTargets();
            RemoveAllFlight.removeAllFlight();
            FilesAutoReload.stopFilesAutoReload();
            if (Bukkit.getServer().getName().equalsIgnoreCase("Folia")) {
                RemoveBlockBelowPlayerAllFolia.removeBlockBelowPlayerAllFolia();
            } else {
                RemoveBlockBelowPlayerAllBukkit.removeBlockBelowPlayerAllBukkit();
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Membership is checked by player name, so only initiators recorded in this set
                // receive the initiator message lines.
                if (Variables.sendMessageInitiatorPluginDisabled.contains(player.getName())) {
                    for (String message : LoadMessages.PluginDisabledMessageInitiator) {
                        // The placeholder is replaced after colour conversion. It gets the name of
                        // this initiator's target, or "Unknown" when there is none.
                        player.sendMessage(ColorsUtils.c(message)
                                .replace("%target-player%", Variables.playerCheckStartInitiatorTarget.getOrDefault(player.getName(), "Unknown")));
                    }
                }
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (Variables.sendMessageTargetPlayerPluginDisabled.contains(player.getName())) {
                    for (String message : LoadMessages.PluginDisabledMessageTargetPlayer) {
                        // This is the same rule as for initiators: this target's initiator, or
                        // "Unknown" when there is none.
                        player.sendMessage(ColorsUtils.c(message)
                                .replace("%initiator-player%", Optional.ofNullable(Variables.getInitiator(player)).map(CommandSender::getName).orElse("Unknown")));
                    }
                }
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                Location originalLocation = Variables.originalLocations.get(player.getName());
                // getBoolean without a default yields false when the key is missing, so players
                // are teleported back only when the setting is explicitly true and a location was
                // saved for them.
                if (originalLocation != null && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-Back-Players-Disabled-Plugin")) {
                    TeleportUtils.teleportAllPlayersBackLocationOnDisabled(player, originalLocation);
                }
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                // key ends up as this player's recorded target name, but only when that name is
                // also in checkedPlayers; otherwise it stays null and no disable commands run for
                // this player.
                String key = null;
                for (String checkedPlayer : Variables.checkedPlayers) {
                    if (Variables.playerCheckStartInitiatorTarget.containsKey(player.getName()) &&
                            Variables.playerCheckStartInitiatorTarget.get(player.getName()).equals(checkedPlayer)) {
                        key = checkedPlayer;
                        break;
                    }
                }
                if (key != null) {
                    // Bukkit.getPlayer returns null when the target is not online, and that null
                    // is passed on as the second argument.
                    RunCommands.CommandsPluginDisabled(player, Bukkit.getPlayer(key));
                }
            }
            // Game modes are returned after teleports and disable commands have run, and before
            // armor stands and inventories are cleaned up.
            PluginDisabledReturnGm.pluginDisabledReturnGm();
            ArmorStandManager.removeAllArmorStands();
            for (Player player : Bukkit.getOnlinePlayers()) {
                CommandInvDirt.restorePlayerInventory(player);
                // remove both drops the entry and returns the task, so a task is cancelled only
                // when one was stored for this player.
                Optional.ofNullable(Variables.trollDirtTaskID.remove(player.getName())).ifPresent(WrappedTask::cancel);
                BossBarUtils.removeSpamBossBars(player);
                BossBarUtils.removeQuitInitiatorBossBar(player);
            }
            // Inventories are restored in three separate passes over online players: troll dirt
            // first, then InventoryShow, then the start-check inventory.
            for (Player player : Bukkit.getOnlinePlayers()) {
                InventoryShow.restorePlayerInventory(player);
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                InventoryShowStartCheck.restorePlayerInventoryStartCheck(player);
            }
            // Metrics is shut down before WorldGuard regions are cleaned, using the same presence,
            // enabled and catch rules as in onEnable.
            Metrics.shutdown();
            if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                try {
                    WorldGuardRegions.cleanOrphanedRegions();
                } catch (NoClassDefFoundError | Exception e) {
                    // ignorujemy
                }
            }
            for (String s : LoadMessages.PluginDisabledMessage) {
                // Elapsed time is computed anew for each message line, so later lines may show a
                // slightly larger %mc% value.
                long mcTiming = System.currentTimeMillis() - mcOnDisable;
                Bukkit.getConsoleSender().sendMessage(ColorsUtils.c(s.replace("%mc%", mcTiming + "")));
            }
            Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §c>==========================================<");
            Bukkit.getConsoleSender().sendMessage("");
        } catch (NoClassDefFoundError | Exception e) {
            // Unlike onEnable, only NoClassDefFoundError and Exception are caught here, so other
            // Errors thrown during cleanup reach the server.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
