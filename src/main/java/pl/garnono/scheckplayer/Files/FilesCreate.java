/*
 * Creates the plugin's missing configuration, language, data and log files in the plugin data
 * folder, working from a fixed list of relative paths, and reports which ones it made. For each
 * path with no file on disk, filesCreate saves the resource and passes the new file to
 * normalizeCreatedFile for a follow-up update step. It times the two steps together and records
 * the path. Timings go into a shared static map, which each call resets.
 */
package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class FilesCreate {
    /**
     * Creation time in milliseconds for each path created by the latest filesCreate call, in
     * creation order. The map is static, so every instance and reader shares it, and it is emptied
     * at the start of each call.
     */
    public static final Map<String, Long> lastCreatedFileTimes = new LinkedHashMap<>();

    /**
     * Returns the relative paths created in this call, in list order. An empty list means either
     * nothing was missing or something threw before the loop finished.
     */
    public List<String> filesCreate() {
        try {
            // Cleared first so the map holds only the latest run, even when this run creates
            // nothing or fails partway.
            lastCreatedFileTimes.clear();
            List<String> createdFiles = new ArrayList<>();
            File pluginDir = Variables.getInstance().getDataFolder();
            // Paths are relative to the data folder, use forward slashes and also serve as
            // resource names for saveResource. Adding a path here makes it created whenever it is
            // missing.
            String[] files = {
                    "Lang/de.yml",
                    "Lang/en.yml",
                    "Lang/pl.yml",
                    "Lang/ru.yml",
                    "Lang/ua.yml",
                    "Lang/fi.yml",
                    "Settings/Language.yml",
                    "Settings/Listeners.yml",
                    "Settings/CmdArgConfess.yml",
                    "Settings/CmdArgStart.yml",
                    "Settings/CmdArgStop.yml",
                    "Settings/CmdArgList.yml",
                    "Settings/CmdArgReload.yml",
                    "Settings/CmdArgConfirm.yml",
                    "Settings/CmdArgStopAll.yml",
                    "Settings/CmdArgTimerContinue.yml",
                    "Settings/CmdArgTimerStop.yml",
                    "Settings/CmdArgTimerAdd.yml",
                    "Settings/CmdArgTimerSet.yml",
                    "Settings/CmdArgVersion.yml",
                    "Settings/Placeholders.yml",
                    "Settings/Reasons.yml",
                    "Settings/VerificationPlayer.yml",
                    "Settings/CmdArgOfflineRemove.yml",
                    "Settings/CmdArgOfflineInfo.yml",
                    "Settings/CmdArgOfflineStart.yml",
                    "Settings/CmdArgInfo.yml",
                    "Settings/CmdArgKnockBack.yml",
                    "Settings/CmdArgSpec.yml",
                    "Settings/CmdArgBrand.yml",
                    "Settings/AfkSystem.yml",
                    "Settings/CheckProximity.yml",
                    "Settings/TimedMessages.yml",
                    "Settings/TriggerChatMessages.yml",
                    "Settings/SetBlockBelowPlayer.yml",
                    "Settings/GlobalFile.yml",
                    "Settings/DiscordLogsJsonFormats.json",
                    "Settings/FileLogsFormats.yml",
                    "Settings/WorldGuardRegions.yml",
                    "Settings/Punishments.yml",
                    "Data/ChecksCount.yml",
                    "Data/ConfirmChecksCount.yml",
                    "Data/FinishedChecksCount.yml",
                    "Data/VerifiedPlayers.yml",
                    "Logs/ChatInitiatorLogs.yml",
                    "Logs/ChatPlayerLogs.yml",
                    "Logs/CmdArgConfessLogs.yml",
                    "Logs/CmdArgConfirmLogs.yml",
                    "Logs/CmdArgStartLogs.yml",
                    "Logs/CmdArgStopAllLogs.yml",
                    "Logs/CmdArgStopLogs.yml",
                    "Logs/CmdArgTimerContinueLogs.yml",
                    "Logs/CmdArgTimerStopLogs.yml",
                    "Logs/CmdArgTimerAddLogs.yml",
                    "Logs/CmdArgTimerSetLogs.yml",
                    "Logs/CmdArgKnockBackLogs.yml",
                    "Logs/CmdArgSpecLogs.yml",
                    "Logs/CmdArgBrandLogs.yml",
                    "Logs/TargetQuitServerLogs.yml",
                    "Settings/SettingsTroll/CmdArgTrollCrash.yml",
                    "Settings/SettingsTroll/CmdArgTrollDown.yml",
                    "Settings/SettingsTroll/CmdArgTrollInvClear.yml",
                    "Settings/SettingsTroll/CmdArgTrollLaunch.yml",
                    "Settings/SettingsTroll/CmdArgTrollNearby.yml",
                    "Settings/SettingsTroll/CmdArgTrollPumpkin.yml",
                    "Settings/SettingsTroll/CmdArgTrollRandomTp.yml",
                    "Settings/SettingsTroll/CmdArgTrollRotateMouse.yml",
                    "Settings/SettingsTroll/CmdArgTrollSpam.yml",
                    "Settings/SettingsTroll/CmdArgTrollInvDirt.yml",
                    "Settings/SettingsTroll/CmdArgTrollApple.yml",
                    "Settings/SettingsTroll/CmdArgTrollDropItems.yml"
            };
            for (String repFiles : files){
            File getFile = new File(pluginDir, repFiles);
                // Existing files are left untouched, so user edits survive; only absent paths are
                // created and timed.
                if (!getFile.exists()) {
                    // The timer covers both saving and normalizing the file.
                    long startNano = System.nanoTime();
                    // The false argument asks for no overwrite; the exists check above already
                    // limits this call to missing files.
                    Variables.getInstance().saveResource(repFiles, false);
                    // Runs right after saving, so a fresh file gets the same update pass as
                    // existing files. Failures there are logged inside and do not stop this loop.
                    normalizeCreatedFile(repFiles, getFile);
                    // Elapsed nanoseconds are truncated to whole milliseconds, so 1,800,000 ns is
                    // stored as 1.
                    lastCreatedFileTimes.put(repFiles, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNano));
                    createdFiles.add(repFiles);
                }
            }
            return createdFiles;
        }catch (Throwable e){
            // Index 2 of the current thread's stack is the frame that called filesCreate (0 is
            // getStackTrace, 1 is this method), so the log names the calling class.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            // Paths created before the failure are not returned, although their timings stay in
            // lastCreatedFileTimes.
            return Collections.emptyList();
        }
    }

    /**
     * Applies the post-create update to one freshly saved file, choosing the updater by path
     * suffix.
     */
    private void normalizeCreatedFile(String filePath, File targetFile) {
        try {
            // Returns quietly if saving did not produce a regular file at the target.
            if (filePath == null || targetFile == null || !targetFile.isFile()) {
                return;
            }
            // Every YAML path goes to FilesUpdater; its boolean result is not used here.
            if (filePath.endsWith(".yml")) {
                FilesUpdater.update(filePath, targetFile);
                return;
            }
            // Only this one JSON path gets the JSON updater; any other non-YAML path falls through
            // with no action.
            if (filePath.equals("Settings/DiscordLogsJsonFormats.json")) {
                new DiscordLogsJsonFormatsUpdater();
                DiscordLogsJsonFormatsUpdater.updateJson();
            }
        } catch (Throwable e) {
            // Errors are logged with the calling class name, found as in filesCreate, and this
            // method returns normally.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
