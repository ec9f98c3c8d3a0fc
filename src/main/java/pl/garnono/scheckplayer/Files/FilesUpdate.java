package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class FilesUpdate {

    /**
     * Update time in milliseconds for each changed path from the latest filesUpdate call, in
     * processing order. The map is static and shared, and it is cleared on each call. Files that
     * FilesUpdater leaves unchanged get no entry.
     */
    public static final Map<String, Long> lastUpdatedFileTimes = new LinkedHashMap<>();

    /**
     * Same as the one-argument form with no extra exclusions.
     */
    public List<String> filesUpdate() {
        return filesUpdate(Collections.emptySet());
    }

    /**
     * A null collection is treated as empty. Returns the changed paths in list order.
     */
    public List<String> filesUpdate(Collection<String> extraSkippedFiles) {
        // Created outside the try so the catch path can still return whatever was updated before a
        // failure.
        List<String> updatedFiles = new ArrayList<>();
        try {
            lastUpdatedFileTimes.clear();
            // Only Lang and Settings YAML files are listed, so the Data, Logs and JSON files that
            // FilesCreate creates are never updated here.
            String files[] = {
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
                    "Settings/WorldGuardRegions.yml",
                    "Settings/FileLogsFormats.yml",
                    "Settings/Punishments.yml",
                    "Settings/Reasons.yml",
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

            File folder = Variables.getInstance().getDataFolder();
            // Blank and null entries are dropped and the rest normalized, so
            // Settings\CmdArgSpec.yml becomes settings/cmdargspec.yml.
            Set<String> skipped = Variables.globalFileFile
                    .getStringList("Settings.Update-Files-With-New-Content-After-Plugin-Ignore")
                    .stream()
                    .filter(value -> value != null && !value.trim().isEmpty())
                    .map(value -> value.replace("\\", "/").toLowerCase(Locale.ROOT))
                    .collect(Collectors.toSet());
            // Normalized the same way, so caller entries match regardless of case or separator.
            Set<String> extraSkipped = (extraSkippedFiles == null ? Collections.<String>emptySet() : extraSkippedFiles)
                    .stream()
                    .filter(value -> value != null && !value.trim().isEmpty())
                    .map(value -> value.replace("\\", "/").toLowerCase(Locale.ROOT))
                    .collect(Collectors.toSet());
            // A "*" entry in the config skips every file; the extra collection is not checked for
            // "*".
            boolean skipAll = skipped.contains("*");
            for (String repFiles : files){
                // The listed path is normalized too, so both sides of each comparison use one
                // form.
                String normalizedFile = repFiles.replace("\\", "/").toLowerCase(Locale.ROOT);
                if (skipAll || extraSkipped.contains(normalizedFile)) {
                    continue;
                }
                // "dir/*" entries skip every file under that directory
                boolean skipFile = skipped.contains(normalizedFile)
                        || skipped.stream().anyMatch(pattern -> pattern.endsWith("/*")
                        && normalizedFile.startsWith(pattern.substring(0, pattern.length() - 2)));
                if (skipFile) {
                    continue;
                }
                File getFile = new File(folder, repFiles);
                // Missing files are skipped here; creating them is left to FilesCreate.
                if (getFile.exists()) {
                    long startNano = System.nanoTime();
                    // Only a true result counts as a change, so the time and path are recorded
                    // only then.
                    if (FilesUpdater.update(repFiles, getFile)) {
                        lastUpdatedFileTimes.put(repFiles, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNano));
                        updatedFiles.add(repFiles);
                    }
                }
            }
            return updatedFiles;
        }catch (Throwable e){
            // Logs with the caller's class name, taken from stack index 2, then falls through to
            // return the partial list.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
        return updatedFiles;
    }
}
