/*
 * Makes a timestamped copy of a file from the plugin's data folder under its Backups subfolder,
 * keeping the file's relative folder path. createBackup checks the file, the
 * Settings.Files-Backups-Create switch and the ignore patterns before it copies, then records the
 * backup's path and duration in two public lists. Ignore patterns are compiled into IgnoreRule
 * objects and cached until the configured list changes. Failures are logged and reported as false.
 */
package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

//creates simple file backup (a timestamped copy of the whole file in the Backups folder)

public class BackupFiles {

    /**
     * createBackup appends to both lists together under the class lock, so an index in one refers
     * to the same backup in the other; times are in milliseconds.
     */
    public static List<String> lastBackupNames = Collections.synchronizedList(new ArrayList<>());
    public static List<Long> lastBackupTimes = Collections.synchronizedList(new ArrayList<>());

    /**
     * The timestamp stops at seconds, so two backups of one file within the same second get the
     * same name.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("HH꞉mm꞉ss │ dd.MM.yyyy");
    private static final Object IGNORE_RULE_LOCK = new Object();
    /**
     * Holds the pattern list the cached rules were compiled from; both fields are read and
     * replaced only under IGNORE_RULE_LOCK.
     */
    private static List<String> cachedIgnorePatterns = Collections.emptyList();
    private static List<IgnoreRule> cachedIgnoreRules = Collections.emptyList();

    public static boolean createBackup(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        if (!isBackupsEnabled()) {
            return false;
        }

        long ms = System.nanoTime();
        try {
            Path pluginPath = Variables.getInstance().getDataFolder().toPath().toAbsolutePath().normalize();
            Path sourcePath = file.toPath().toAbsolutePath().normalize();
            // A file outside the data folder is not backed up, because the relative path below
            // could not be formed.
            if (!sourcePath.startsWith(pluginPath)) {
                return false;
            }

            Path relativeSourcePath = pluginPath.relativize(sourcePath);
            String normalizedRelativePath = relativeSourcePath.toString().replace("\\", "/");
            if (shouldIgnore(normalizedRelativePath, getIgnoreRules())) {
                return false;
            }

            Path backupsRoot = pluginPath.resolve("Backups");
            // A file directly in the data folder has no relative parent, so it goes straight into
            // Backups; Settings/x.json goes to Backups/Settings/ under its name plus the separator
            // and timestamp.
            Path targetPath = backupsRoot.resolve(relativeSourcePath.getParent() != null ? relativeSourcePath.getParent() : Paths.get(""));
            targetPath = targetPath.resolve(file.getName() + " │ " + LocalDateTime.now().format(FORMATTER));

            Files.createDirectories(targetPath.getParent());
            // With this option a second backup made in the same second overwrites the first
            // instead of failing.
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);

            // The recorded name is relative to the process working directory, not to the data
            // folder.
            Path currentDirectory = Paths.get(".").toAbsolutePath().normalize();
            Path relativeFinalPath = currentDirectory.relativize(targetPath.toAbsolutePath().normalize());
            String backupFileName = relativeFinalPath.toString().replace("\\", "/");

            synchronized (BackupFiles.class) {
                lastBackupNames.add(backupFileName);
                lastBackupTimes.add(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - ms));
            }
            return true;
        } catch (Throwable e) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, e);
            return false;
        }
    }

    private static boolean isBackupsEnabled() {
        // A missing setting counts as enabled; a missing config object counts as disabled.
        if (Variables.globalFileFile != null && Variables.globalFileFile.getBoolean("Settings.Files-Backups-Create", true)) {
            return true;
        }
        return false;
    }

    private static List<IgnoreRule> getIgnoreRules() {
        List<String> configPatterns = Variables.globalFileFile == null
                ? Collections.emptyList()
                : Variables.globalFileFile.getStringList("Settings.Files-Backups-Create-Ignore");
        synchronized (IGNORE_RULE_LOCK) {
            // The lists are compared by contents, so the rules are recompiled only when the
            // configured patterns change.
            if (cachedIgnorePatterns.equals(configPatterns)) {
                return cachedIgnoreRules;
            }

            List<IgnoreRule> compiledRules = new ArrayList<>();
            for (String pattern : configPatterns) {
                IgnoreRule rule = IgnoreRule.create(pattern);
                if (rule != null) {
                    compiledRules.add(rule);
                }
            }

            cachedIgnorePatterns = new ArrayList<>(configPatterns);
            cachedIgnoreRules = Collections.unmodifiableList(compiledRules);
            return cachedIgnoreRules;
        }
    }

    private static boolean shouldIgnore(String pathInPlugin, List<IgnoreRule> rules) {
        // Patterns are lower-cased the same way, so matching ignores case.
        String normalizedPath = normalizePath(pathInPlugin);
        for (IgnoreRule rule : rules) {
            if (rule.matches(normalizedPath)) {
                return true;
            }
        }
        return false;
    }

    private static String normalizePath(String path) {
        return path.replace("\\", "/").toLowerCase(Locale.ROOT);
    }

    private static final class IgnoreRule {
        private final boolean ignoreAll;
        private final String exactPath;
        private final String folderPrefix;
        private final PathMatcher matcher;

        private IgnoreRule(boolean ignoreAll, String exactPath, String folderPrefix, PathMatcher matcher) {
            this.ignoreAll = ignoreAll;
            this.exactPath = exactPath;
            this.folderPrefix = folderPrefix;
            this.matcher = matcher;
        }

        private static IgnoreRule create(String rawPattern) {
            if (rawPattern == null) {
                return null;
            }

            String normalizedPattern = normalizePath(rawPattern.trim());
            if (normalizedPattern.isEmpty()) {
                return null;
            }

            if (normalizedPattern.equals("*")) {
                return new IgnoreRule(true, null, null, null);
            }

            if (normalizedPattern.endsWith("/*") && !hasGlobMeta(normalizedPattern.substring(0, normalizedPattern.length() - 2))) {
                String folderPrefix = normalizedPattern.substring(0, normalizedPattern.length() - 1);
                return new IgnoreRule(false, null, folderPrefix, null);
            }

            if (!hasGlobMeta(normalizedPattern)) {
                return new IgnoreRule(false, normalizedPattern, null, null);
            }

            // In a java.nio glob a single * does not cross '/', so "*.yml" matches "a.yml" but not
            // "logs/a.yml".
            PathMatcher pathMatcher = FileSystems.getDefault().getPathMatcher("glob:" + normalizedPattern);
            return new IgnoreRule(false, null, null, pathMatcher);
        }

        private boolean matches(String normalizedPath) {
            if (ignoreAll) {
                return true;
            }
            if (exactPath != null) {
                return normalizedPath.equals(exactPath);
            }
            if (folderPrefix != null) {
                return normalizedPath.startsWith(folderPrefix);
            }
            return matcher != null && matcher.matches(Paths.get(normalizedPath));
        }

        private static boolean hasGlobMeta(String path) {
            return path.indexOf('*') != -1 || path.indexOf('?') != -1 || path.indexOf('[') != -1 || path.indexOf('{') != -1;
        }
    }

}
