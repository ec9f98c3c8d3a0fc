/*
 * Watches the plugin's Settings, Settings/SettingsTroll and Lang folders for modified files and
 * reloads the matching configuration into memory. startFilesAutoReload registers those folders
 * with a WatchService and starts a daemon thread running watchLoop. watchLoop passes each modify
 * event through the configured ignore list and a 250 ms duplicate window, then schedules
 * reloadFile on the next server tick. reloadFile replaces the static config field chosen by file
 * name, then rebuilds aliases, commands, language and messages. WATCH_LOCK guards the running
 * state, the registered keys and the duplicate map, and stopFilesAutoReload cancels keys, closes
 * the service and briefly waits for the thread.
 */
package pl.garnono.scheckplayer.Files;

import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.Commands.CommandArgumentAliases;
import pl.garnono.scheckplayer.Commands.RegisterCommandsMethod;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.ConfigValidationUtils;
import pl.garnono.scheckplayer.Utils.JsonUtils;

public class FilesAutoReload {
    /**
     * Guards start and stop, registeredKeys and recentReloads, which both the watcher thread and
     * server-side callers touch.
     */
    private static final Object WATCH_LOCK = new Object();
    /**
     * A single save often raises several modify events, so a second event for the same relative
     * path inside this many milliseconds is dropped.
     */
    private static final long DUPLICATE_EVENT_WINDOW_MS = 250L;
    /**
     * Built once at class load and keyed by bare file name only, so a file with a listed name in
     * any watched folder triggers the same action.
     */
    private static final Map<String, Consumer<Path>> YAML_RELOAD_ACTIONS = createYamlReloadActions();
    /**
     * Filled by registerWatchPath, cancelled and cleared by stopFilesAutoReload; the watcher
     * removes keys that reset reports as no longer valid.
     */
    public static List<WatchKey> registeredKeys = new ArrayList<>();
    /**
     * These three are volatile so the watcher thread sees values written under WATCH_LOCK by start
     * and stop.
     */
    private static volatile WatchService watchService;
    private static volatile Thread watchThread;
    private static volatile boolean running;
    /**
     * Maps a lowercase relative path to the time in milliseconds of the last event accepted for
     * it.
     */
    private static final Map<String, Long> recentReloads = new HashMap<>();

    /**
     * Does nothing while already running. A folder missing at start is skipped and is not picked
     * up later even if it is created, until the next start.
     */
    public static void startFilesAutoReload() {
        synchronized (WATCH_LOCK) {
            if (running) return;

            try {
                Path dataRoot = Variables.getInstance().getDataFolder().toPath();
                WatchService service = FileSystems.getDefault().newWatchService();
                registerWatchPath(service, dataRoot.resolve("Settings"));
                registerWatchPath(service, dataRoot.resolve("Settings").resolve("SettingsTroll"));
                registerWatchPath(service, dataRoot.resolve("Lang"));

                // The service and running flag are set before the thread starts so the loop's
                // first condition check passes.
                watchService = service;
                running = true;
                // watchThread is assigned before start() so the loop's identity check against
                // watchThread holds from its first pass.
                Thread watcherThread = new Thread(() -> watchLoop(dataRoot), "sCheckPlayer-FilesAutoReload");
                // Daemon, so the JVM can still exit if stop is never called.
                watcherThread.setDaemon(true);
                watchThread = watcherThread;
                watcherThread.start();
            } catch (IOException e) {
                Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cFailed to initialize file monitor: §e" + e.getMessage());
                running = false;
                // Closes a service that was opened before the failure so it is not left open.
                closeWatchServiceQuietly();
            }
        }
    }

    /**
     * Clearing running and watchThread makes the loop's condition fail, and closing the service
     * wakes a blocked take() with ClosedWatchServiceException. The join happens outside the lock
     * because the exiting watcher's finally block needs WATCH_LOCK, so joining while holding it
     * would always wait the full timeout.
     */
    public static void stopFilesAutoReload() {
        Thread threadToJoin;
        synchronized (WATCH_LOCK) {
            running = false;
            threadToJoin = watchThread;
            watchThread = null;

            for (WatchKey key : registeredKeys) {
                key.cancel();
            }
            registeredKeys.clear();
            recentReloads.clear();
            closeWatchServiceQuietly();
        }

        // Skips the join when the watcher thread itself calls this, since a thread cannot wait for
        // itself; otherwise waits at most one second.
        if (threadToJoin != null && threadToJoin != Thread.currentThread()) {
            try {
                threadToJoin.join(1000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Always stops first; the watcher restarts only when the setting is true, and stays stopped if
     * globalFileFile is not loaded.
     */
    public static void reloadFilesAutoReload() {
        stopFilesAutoReload();
        if (globalFileFile != null && globalFileFile.getBoolean("Settings.Files-Auto-Reload-Enabled")) {
            startFilesAutoReload();
        }
    }

    private static void watchLoop(Path dataRoot) {
        // A local copy keeps the loop from reading null after stop clears the field; the closed
        // service still makes take() throw.
        WatchService service = watchService;
        try {
            // The identity check lets a watcher replaced by a newer start exit the next time it
            // wakes.
            while (running && Thread.currentThread() == watchThread) {
                WatchKey key = service.take();
                Path folder = (Path) key.watchable();

                for (WatchEvent<?> rawEvent : key.pollEvents()) {
                    // The cast is unchecked, so an OVERFLOW event gets through here and is dropped
                    // by the kind test below before its context is read.
                    WatchEvent<Path> event = (WatchEvent<Path>) rawEvent;
                    WatchEvent.Kind<?> kind = event.kind();

                    if (kind != StandardWatchEventKinds.ENTRY_MODIFY) {
                        continue;
                    }

                    // The context is the file name relative to the watched folder, so resolving it
                    // against the folder yields the full path.
                    Path fileName = event.context();
                    Path file = folder.resolve(fileName);
                    // For example, dataRoot/Settings/SettingsTroll/CmdArgTrollSpam.yml becomes
                    // "settings/settingstroll/cmdargtrollspam.yml".
                    String relativePath = normalizeRelativePath(dataRoot, file);

                    if (shouldIgnore(relativePath) || isDuplicateEvent(relativePath)) {
                        continue;
                    }

                    // The reload runs on the server's next tick through FoliaLib instead of on
                    // this watcher thread.
                    Variables.getFoliaLib().getImpl().runNextTick(task -> reloadFile(file));
                }

                // reset re-arms the key; without it no further events arrive for that folder. It
                // returns false once the folder is gone or the service is closed.
                boolean valid = key.reset();
                if (!valid) {
                    synchronized (WATCH_LOCK) {
                        registeredKeys.remove(key);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ClosedWatchServiceException ignored) {
        } catch (Exception e) {
            // Logs only when the stop was not requested, so a failure during shutdown stays
            // silent.
            if (running) {
                Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cFailed in file monitor: §e" + e.getMessage());
            }
        } finally {
            // Clears running and watchThread only if watchThread still points to this thread, so
            // a watcher already replaced by a newer start does not stop the new one.
            synchronized (WATCH_LOCK) {
                if (Thread.currentThread() == watchThread) {
                    running = false;
                    watchThread = null;
                }
            }
        }
    }

    /**
     * A missing folder is skipped without a message, and a registration failure is logged with the
     * path without aborting the other folders.
     */
    private static void registerWatchPath(WatchService service, Path path) {
        try {
            if (Files.exists(path)) {
                WatchKey key = path.register(service, StandardWatchEventKinds.ENTRY_MODIFY);
                registeredKeys.add(key);
            }
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cFailed to register path: §e" + path);
        }
    }

    private static boolean shouldIgnore(String relativePath) {
        Set<String> ignorePatterns = globalFileFile.getStringList("Settings.Files-Auto-Reload-Ignore").stream()
                .filter(p -> p != null && !p.trim().isEmpty())
                .map(p -> p.replace("\\", "/").toLowerCase(Locale.ROOT))
                .collect(Collectors.toSet());

        for (String pattern : ignorePatterns) {
            if (pattern.equals("*")) {
                return true;
            }

            if (pattern.endsWith("/*")) {
                String folderPrefix = pattern.substring(0, pattern.length() - 2);
                if (relativePath.startsWith(folderPrefix + "/")) {
                    return true;
                }
                // A folder pattern that does not match is not also tried as a suffix.
                continue;
            }

            if (relativePath.endsWith(pattern)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The time is stored only for accepted events, so the window counts from the last accepted
     * one. Events at 0, 200 and 300 ms: 0 is accepted, 200 is dropped because 200 < 250, and 300
     * is accepted because 300 − 0 ≥ 250.
     */
    private static boolean isDuplicateEvent(String relativePath) {
        long now = System.currentTimeMillis();
        synchronized (WATCH_LOCK) {
            Long lastReload = recentReloads.get(relativePath);
            if (lastReload != null && now - lastReload < DUPLICATE_EVENT_WINDOW_MS) {
                return true;
            }

            recentReloads.put(relativePath, now);
            return false;
        }
    }

    private static String normalizeRelativePath(Path dataRoot, Path file) {
        Path root = dataRoot.toAbsolutePath().normalize();
        Path absoluteFile = file.toAbsolutePath().normalize();
        // Lowercasing makes the ignore and duplicate checks case-insensitive.
        return root.relativize(absoluteFile).toString().replace("\\", "/").toLowerCase(Locale.ROOT);
    }

    /**
     * The field is nulled before closing, so repeated calls close the service only once; an
     * IOException from close is dropped.
     */
    private static void closeWatchServiceQuietly() {
        WatchService serviceToClose = watchService;
        watchService = null;
        if (serviceToClose == null) {
            return;
        }
        try {
            serviceToClose.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs on the server thread scheduled by watchLoop.
     */
    private static void reloadFile(Path path) {
        try {
            String fileName = path.getFileName().toString();

            // Here the setting defaults to true when it is missing.
            if (globalFileFile.getBoolean("Settings.Discord-Logs-File-Json-Auto-Reload", true)
                    && fileName.equals("DiscordLogsJsonFormats.json")) {
                String content;
                try {
                    content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // A read failure returns early, so the command, language and message rebuild
                    // below is skipped as well.
                    return;
                }

                if (!JsonUtils.isValid(content, "DiscordLogsJsonFormats.json")) {
                    // Invalid JSON keeps the previously loaded object in place.
                    return;
                }

                try {
                    Variables.discordLogsJsonFormatsFile = new JsonParser().parse(content).getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Consumer<Path> reloadAction = YAML_RELOAD_ACTIONS.get(fileName);
            // The JSON file has no entry in YAML_RELOAD_ACTIONS, so it is never reloaded as YAML
            // by this branch.
            if (fileName.equals("DiscordLogsJsonFormats.json") && globalFileFile.getBoolean("Settings.Discord-Logs-File-Json-Auto-Reload")) {
                // the JSON file was already handled above
            } else if (reloadAction != null) {
                reloadAction.accept(path);
            }

            // Recomputed here with its original case kept, unlike the lowercased form used for
            // ignore and duplicate checks.
            String relativePath = Variables.getInstance().getDataFolder().toPath().toAbsolutePath().normalize()
                    .relativize(path.toAbsolutePath().normalize()).toString().replace("\\", "/");
            ConfigValidationUtils.validateRelativePath(relativePath);
            // Runs after any watched file changes, even one with no reload action, rebuilding
            // aliases, then registered commands, then the language file and the messages built
            // from it.
            CommandArgumentAliases.reload();
            RegisterCommandsMethod.reloadRegisteredCommands();
            LoadLanguageFile.loadLanguageFile();
            LoadMessages.loadMessages(LoadLanguageFile.getLangFile());
        } catch (Exception e) {
            // Any failure is only logged; it does not stop the watcher, which runs on another
            // thread.
            Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cFailed to reload file: §e" + e.getMessage());
        }
    }

    /**
     * Each action loads the file as a YamlConfiguration and assigns it to its static field; the
     * map is made unmodifiable before it is returned.
     */
    private static Map<String, Consumer<Path>> createYamlReloadActions() {
        Map<String, Consumer<Path>> actions = new HashMap<>();
        actions.put("Language.yml", p -> languageFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("Listeners.yml", p -> listenersFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgVersion.yml", p -> commandArgVersionFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgConfess.yml", p -> commandArgConfessFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgConfirm.yml", p -> commandArgConfirmFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTimerContinue.yml", p -> commandArgTimerContinueFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgList.yml", p -> commandArgListFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgStart.yml", p -> commandArgStartFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgStopAll.yml", p -> commandArgStopAllFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgStop.yml", p -> commandArgStopFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTimerStop.yml", p -> commandArgTimerStopFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTimerAdd.yml", p -> commandArgTimerAddFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTimerSet.yml", p -> commandArgTimerSetFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgReload.yml", p -> commandArgReloadFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("Placeholders.yml", p -> placeholdersFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("Reasons.yml", p -> reasonsFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("VerificationPlayer.yml", p -> verificationPlayersFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgOfflineRemove.yml", p -> commandArgOfflineRemoveFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgOfflineInfo.yml", p -> commandArgOfflineInfoFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgOfflineStart.yml", p -> commandArgOfflineStartFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgInfo.yml", p -> commandArgInfoFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgKnockBack.yml", p -> commandArgKnockBackFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgSpec.yml", p -> commandArgSpecFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgBrand.yml", p -> commandArgBrandFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("AfkSystem.yml", p -> afkSystemFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CheckProximity.yml", p -> checkProximityFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("TimedMessages.yml", p -> timedMessagesFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("TriggerChatMessages.yml", p -> triggerChatMessagesFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("SetBlockBelowPlayer.yml", p -> setBlockBelowPlayerFile = YamlConfiguration.loadConfiguration(p.toFile()));
        // Replaces the globalFileFile that shouldIgnore and reloadFile read, so a changed ignore
        // list or toggle applies from the next event.
        actions.put("GlobalFile.yml", p -> globalFileFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("WorldGuardRegions.yml", p -> worldGuardRegionsFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("FileLogsFormats.yml", p -> fileLogsFormatsFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("Punishments.yml", p -> punishmentsFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollCrash.yml", p -> commandArgCrashFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollInvClear.yml", p -> commandArgInvClearFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollPumpkin.yml", p -> commandArgPumpkinFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollRandomTp.yml", p -> commandArgRandomTpFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollRotateMouse.yml", p -> commandArgRotateMouseFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollSpam.yml", p -> commandArgSpamFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollLaunch.yml", p -> commandArgLaunchFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollDown.yml", p -> commandArgDownFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollNearby.yml", p -> commandArgNearbyFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollInvDirt.yml", p -> commandArgInvDirtFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollApple.yml", p -> commandArgAppleFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("CmdArgTrollDropItems.yml", p -> commandArgDropItemsFile = YamlConfiguration.loadConfiguration(p.toFile()));
        // Language files are keyed by their bare two-letter names.
        actions.put("de.yml", p -> langDeFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("en.yml", p -> langEnFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("fi.yml", p -> langFiFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("pl.yml", p -> langPlFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("ru.yml", p -> langRuFile = YamlConfiguration.loadConfiguration(p.toFile()));
        actions.put("ua.yml", p -> langUaFile = YamlConfiguration.loadConfiguration(p.toFile()));

        return Collections.unmodifiableMap(actions);
    }
}
