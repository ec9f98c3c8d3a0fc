/*
 * Checks the plugin's YAML and JSON config files in the data folder against the default copies
 * bundled as resources, and records missing keys or wrong-shaped values in a per-file log under
 * LogsConfigValidation. validateAll walks the listed resources: defaults are parsed once and
 * cached, the disk copy is loaded fresh, key paths are compared, and each issue gets 1-based line
 * numbers, a snippet of the default entry and a suggested similar key before it is merged into
 * VALIDATION_LOG_RECORDS and the log is rewritten. The public getRequired* and warn* helpers let
 * feature code report a problem at the moment it reads a value, through the same dedupe in
 * shouldPrintWarning. tryHandleRuntimeConfigIssue reruns the full check after a feature throws,
 * using thread-local flags so the rerun cannot recurse and its repeats are throttled by time
 * instead of reported only once.
 */
package pl.garnono.scheckplayer.Utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

/**
 * Static-only utility: the private constructor blocks instances, and every field is static, so
 * caches, records and dedupe sets are shared by all threads calling in.
 */
public final class ConfigValidationUtils {

    /**
     * Section-sign formatting codes (legacy Minecraft color codes) used to color the console lines
     * this class prints.
     */
    private static final String PREFIX = " \u00A78- ";
    private static final String RED = "\u00A7c";
    private static final String YELLOW = "\u00A7e";
    private static final String GRAY = "\u00A77";
    private static final String WHITE = "\u00A7f";

    /**
     * Warning keys already reported; Set.add returning false on a duplicate is how
     * shouldPrintWarning suppresses repeats outside runtime mode. tryHandleRuntimeConfigIssue
     * compares its size before and after a rerun to see whether new keys appeared.
     */
    private static final Set<String> WARNED_KEYS = ConcurrentHashMap.newKeySet();
    /**
     * Set only while tryHandleRuntimeConfigIssue is rerunning validation on this thread, so a
     * throwable raised during that rerun cannot start another rerun.
     */
    private static final ThreadLocal<Boolean> CONFIG_ERROR_GUARD = new ThreadLocal<Boolean>();
    /**
     * Reset to FALSE at the start of validateAll and set to TRUE by a validator as soon as it
     * finds any issue, even when every warning for it is then suppressed;
     * tryHandleRuntimeConfigIssue reads and removes it.
     */
    private static final ThreadLocal<Boolean> VALIDATION_FOUND_ISSUES = new ThreadLocal<Boolean>();
    /**
     * When TRUE on this thread, shouldPrintWarning switches from report-once to a per-key time
     * cooldown.
     */
    private static final ThreadLocal<Boolean> RUNTIME_VALIDATION_MODE = new ThreadLocal<Boolean>();
    /**
     * Matches a double-quoted string followed by optional whitespace and a colon; group 1 is the
     * raw key with escapes left in place. For the line "Title" : "x", group 1 is Title, while the
     * value "x" has no colon after it and is not matched. The \\. alternative consumes a backslash
     * and the next character, so an escaped quote does not end the key.
     */
    private static final Pattern JSON_KEY_PATTERN = Pattern.compile("\"((?:\\\\.|[^\"])*)\"\\s*:");
    /**
     * Renders log times as hours:minutes:seconds, a vertical bar, then day.month.year.
     */
    private static final DateTimeFormatter VALIDATION_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("HH:mm:ss | dd.MM.yyyy");

    /**
     * Parsed bundled YAML defaults keyed by resource path; filled on first successful load and
     * never removed, so defaults are read from the jar once per process.
     */
    private static final Map<String, YamlConfiguration> YAML_DEFAULT_CACHE = new ConcurrentHashMap<String, YamlConfiguration>();
    /**
     * Parsed bundled JSON defaults; only object roots are stored, so a failed or non-object parse
     * is retried on the next call.
     */
    private static final Map<String, JsonObject> JSON_DEFAULT_CACHE = new ConcurrentHashMap<String, JsonObject>();
    /**
     * Raw UTF-8 text of bundled resources, used for line lookups in the default files.
     */
    private static final Map<String, String> RESOURCE_TEXT_CACHE = new ConcurrentHashMap<String, String>();
    /**
     * Key-path to line maps for the bundled YAML and JSON defaults, built from RESOURCE_TEXT_CACHE
     * text on first use.
     */
    private static final Map<String, Map<String, Integer>> YAML_DEFAULT_LINES_CACHE = new ConcurrentHashMap<String, Map<String, Integer>>();
    private static final Map<String, Map<String, Integer>> JSON_DEFAULT_LINES_CACHE = new ConcurrentHashMap<String, Map<String, Integer>>();
    /**
     * Last console-print time per warning key, used only in runtime mode to enforce
     * RUNTIME_WARN_COOLDOWN_MS.
     */
    private static final Map<String, Long> RUNTIME_WARN_TIMESTAMPS = new ConcurrentHashMap<String, Long>();
    /**
     * Last time the "issue saved" console line was printed per log path, so a burst of issues for
     * one file prints one line.
     */
    private static final Map<String, Long> CONSOLE_FILE_HINT_TIMESTAMPS = new ConcurrentHashMap<String, Long>();
    /**
     * Log entries keyed by warning key; they survive resetWarnings, so a rerun that finds the same
     * issue again increments its duplicates-count instead of creating a new entry.
     * rewriteValidationLog renders the entries of one config file from here.
     */
    private static final Map<String, ValidationLogRecord> VALIDATION_LOG_RECORDS = new ConcurrentHashMap<String, ValidationLogRecord>();
    /**
     * Rendered default snippets keyed "yml|file|path" or "json|file|path"; blank results are not
     * stored, so a lookup that produced nothing is attempted again next time.
     */
    private static final Map<String, String> DEFAULT_ENTRY_CACHE = new ConcurrentHashMap<String, String>();
    /**
     * Both cooldowns are 5000 ms, that is five seconds between repeats of the same message.
     */
    private static final long RUNTIME_WARN_COOLDOWN_MS = 5000L;
    private static final long CONSOLE_FILE_HINT_COOLDOWN_MS = 5000L;

    /**
     * Resource paths checked by validateAll, in this order; each is resolved both inside the jar
     * (defaults) and under the data folder (current copy). validateRelativePath accepts only these
     * paths or JSON_RESOURCE.
     */
    private static final String[] YAML_RESOURCES = {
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
            "Settings/WorldGuardRegions.yml",
            "Settings/FileLogsFormats.yml",
            "Settings/Punishments.yml",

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

    /**
     * The only JSON file validated; its nested objects are compared recursively by
     * validateJsonObject.
     */
    private static final String JSON_RESOURCE = "Settings/DiscordLogsJsonFormats.json";

    private ConfigValidationUtils() {}

    /**
     * Clears only the dedupe set; records, timestamps and caches stay, so the next validation
     * reports the same keys again and bumps their duplicates-count.
     */
    public static void resetWarnings() {
        WARNED_KEYS.clear();
    }

    public static int getWarnedKeysCount() {
        return WARNED_KEYS.size();
    }

    /**
     * Called with a throwable from feature code; returns true when a full revalidation shows the
     * failure is explained by config problems, false when validation is disabled, the throwable is
     * null or unrelated, a rerun is already active on this thread, or nothing was found.
     */
    public static boolean tryHandleRuntimeConfigIssue(final Throwable throwable) {
        if (!isValidationEnabled()) {
            return false;
        }

        // The guard check makes the method a no-op while its own rerun is in progress, so a
        // config-related throwable inside the rerun cannot nest another one.
        if (throwable == null || Boolean.TRUE.equals(CONFIG_ERROR_GUARD.get())) {
            return false;
        }

        // Filters by exception type and message text before paying for a full rerun of every file.
        if (!isPotentialConfigException(throwable)) {
            return false;
        }

        // Counted before the rerun; because validateAll(false) keeps WARNED_KEYS, growth here
        // means the rerun reported keys not seen before.
        final int before = getWarnedKeysCount();

        // Both flags are thread-local and cleared in the finally block, including on the early
        // return from the catch, so no later call on this thread stays in runtime mode.
        CONFIG_ERROR_GUARD.set(Boolean.TRUE);
        RUNTIME_VALIDATION_MODE.set(Boolean.TRUE);
        try {
            // false keeps existing warned keys so the before/after comparison is meaningful;
            // validateAll also resets VALIDATION_FOUND_ISSUES to FALSE before scanning.
            validateAll(false);
        } catch (final Throwable ignored) {
            return false;
        } finally {
            CONFIG_ERROR_GUARD.remove();
            RUNTIME_VALIDATION_MODE.remove();
        }

        // Read and then removed so a stale TRUE cannot leak into a later call on the same thread.
        final boolean hasRuntimeDetectedIssues = Boolean.TRUE.equals(VALIDATION_FOUND_ISSUES.get());
        VALIDATION_FOUND_ISSUES.remove();
        final int after = getWarnedKeysCount();
        // Example: a NullPointerException from a feature while all config files match their
        // defaults leaves the flag FALSE and the count unchanged, so the caller gets false and
        // handles the throwable itself.
        if (!hasRuntimeDetectedIssues && after <= before) {
            return false;
        }

        // The console note is printed only when comparison found issues; the warned-key growth
        // alone still yields true without it.
        if (hasRuntimeDetectedIssues) {
            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + PREFIX +
                            GRAY + "The feature was skipped because required config keys or value types are missing."
            );
        }
        return true;
    }

    /**
     * Full validation that first forgets previously warned keys, so every current issue is
     * reported again.
     */
    public static void validateAll() {
        validateAll(true);
    }

    /**
     * With resetFirst false, keys already in WARNED_KEYS stay suppressed (outside runtime mode),
     * which the runtime rerun relies on.
     */
    public static void validateAll(final boolean resetFirst) {
        try {
            if (!isValidationEnabled()) {
                return;
            }

            if (resetFirst) {
                resetWarnings();
            }
            // Set before scanning so the flag reflects only this run; validators set it to TRUE on
            // the first issue.
            VALIDATION_FOUND_ISSUES.set(Boolean.FALSE);

            for (final String resource : YAML_RESOURCES) {
                validateYamlResource(resource);
            }

            // JSON is checked after all YAML files; the YAML loop never returns early, so each
            // listed file is visited unless something throws.
            validateJsonResource(JSON_RESOURCE);
        } catch (final Throwable throwable) {
            // Any throwable, including one from a single file, stops the run and goes to
            // LoggerUtils.loggerUtility instead of propagating to the caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Validates one config file by its path relative to the data folder; unknown paths, blank
     * input or disabled validation do nothing.
     */
    public static void validateRelativePath(final String relativePath) {
        try {
            if (!isValidationEnabled()) {
                return;
            }

            if (relativePath == null || relativePath.trim().isEmpty()) {
                return;
            }

            // Backslashes become slashes and the match ignores case, so "settings\Reasons.yml"
            // selects "Settings/Reasons.yml".
            final String normalizedPath = relativePath.replace('\\', '/');
            if (normalizedPath.equalsIgnoreCase(JSON_RESOURCE)) {
                validateJsonResource(JSON_RESOURCE);
                return;
            }

            for (final String resource : YAML_RESOURCES) {
                if (resource.equalsIgnoreCase(normalizedPath)) {
                    validateYamlResource(resource);
                    return;
                }
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Reads a required string; a null configuration or absent key is reported as missing and
     * yields null.
     */
    public static String getRequiredYamlString(final FileConfiguration configuration,
                                               final String fileName,
                                               final String key) {
        if (configuration == null || !configuration.contains(key)) {
            warnMissingYamlKey(fileName, key);
            return null;
        }

        // A key that exists but for which getString gives null is reported as a string-type
        // problem; null is still returned, so callers must handle it.
        final String value = configuration.getString(key);
        if (value == null) {
            warnYamlType(fileName, key, "string");
        }
        return value;
    }

    /**
     * Resolves a dotted path and requires an object; missing steps are already reported by
     * getRequiredJsonElement, and a non-object at the end is reported here as an object-type
     * problem.
     */
    public static JsonObject getRequiredJsonObject(final JsonObject root,
                                                   final String fileName,
                                                   final String path) {
        final JsonElement element = getRequiredJsonElement(root, fileName, path);
        if (element == null) {
            return null;
        }
        if (!element.isJsonObject()) {
            warnJsonType(fileName, path, "object");
            return null;
        }
        return element.getAsJsonObject();
    }

    /**
     * Same as the four-argument form with the type warning reported under the looked-up path
     * itself.
     */
    public static String getRequiredJsonString(final JsonObject root,
                                               final String fileName,
                                               final String path) {
        return getRequiredJsonString(root, fileName, path, path);
    }

    /**
     * warningPath changes only the path named in a type warning; missing-key warnings still name
     * the resolved path.
     */
    public static String getRequiredJsonString(final JsonObject root,
                                               final String fileName,
                                               final String path,
                                               final String warningPath) {
        final JsonElement element = getRequiredJsonElement(root, fileName, path);
        if (element == null) {
            return null;
        }
        // Gson's getAsString throws for elements that cannot act as one string, for example an
        // object, which is turned into a string-type warning and a null result.
        try {
            return element.getAsString();
        } catch (final Throwable throwable) {
            warnJsonType(fileName, warningPath, "string");
            return null;
        }
    }

    /**
     * Reports a missing YAML key without line numbers.
     */
    public static void warnMissingYamlKey(final String fileName, final String path) {
        warnMissingYamlKey(fileName, path, null, null);
    }

    /**
     * Reports one missing YAML key at most once (or once per cooldown in runtime mode), writes the
     * log for that file immediately, and prints the console hint.
     */
    public static void warnMissingYamlKey(final String fileName,
                                          final String path,
                                          final Integer currentLine,
                                          final Integer defaultLine) {
        // Same key format as validateYamlResource builds, so a key reported by either route is
        // deduplicated against the other.
        final String warningKey = "yml|" + fileName + "|" + path;
        if (!shouldPrintWarning(warningKey)) {
            return;
        }

        recordValidationIssue(
                warningKey,
                fileName,
                "missing-yml-key",
                buildConfigPath(fileName),
                path,
                null,
                currentLine,
                defaultLine,
                "Update-Files-With-New-Content-After-Plugin-Enabled: true",
                buildConfigPath("Settings/GlobalFile.yml"),
                getDefaultYamlEntry(fileName, path),
                findClosestYamlKey(resolveYamlConfiguration(fileName), path)
        );
        // The hint has its own per-log-path cooldown, so several warnings for one file within five
        // seconds print one console line.
        printConsoleFileHint(fileName);
    }

    /**
     * Reports a YAML type problem without line numbers.
     */
    public static void warnYamlType(final String fileName, final String path, final String expectedType) {
        warnYamlType(fileName, path, expectedType, null, null);
    }

    public static void warnYamlType(final String fileName,
                                    final String path,
                                    final String expectedType,
                                    final Integer currentLine,
                                    final Integer defaultLine) {
        // The expected type is part of the key, so the same path flagged as both "string" and
        // "section" gets two separate log entries.
        final String warningKey = "yml-type|" + fileName + "|" + path + "|" + expectedType;
        if (!shouldPrintWarning(warningKey)) {
            return;
        }

        recordValidationIssue(
                warningKey,
                fileName,
                "invalid-yml-type",
                buildConfigPath(fileName),
                path,
                expectedType,
                currentLine,
                defaultLine,
                "Update-Files-With-New-Content-After-Plugin-Enabled: true",
                buildConfigPath("Settings/GlobalFile.yml"),
                getDefaultYamlEntry(fileName, path),
                findClosestYamlKey(resolveYamlConfiguration(fileName), path)
        );
        printConsoleFileHint(fileName);
    }

    /**
     * Reports a missing JSON key without line numbers.
     */
    public static void warnMissingJsonKey(final String fileName, final String path) {
        warnMissingJsonKey(fileName, path, null, null);
    }

    public static void warnMissingJsonKey(final String fileName,
                                          final String path,
                                          final Integer currentLine,
                                          final Integer defaultLine) {
        // The suggestion for this route comes from the in-memory object in
        // Variables.discordLogsJsonFormatsFile, while validateJsonResource uses the copy it just
        // parsed from disk.
        final String warningKey = "json|" + fileName + "|" + path;
        if (!shouldPrintWarning(warningKey)) {
            return;
        }

        recordValidationIssue(
                warningKey,
                fileName,
                "missing-json-key",
                buildConfigPath(fileName),
                path,
                null,
                currentLine,
                defaultLine,
                "Discord-Logs-File-Json-Update-On-Start: true",
                buildConfigPath("Settings/GlobalFile.yml"),
                getDefaultJsonEntry(fileName, path),
                findClosestJsonKey(Variables.discordLogsJsonFormatsFile, path)
        );
        printConsoleFileHint(fileName);
    }

    /**
     * Reports a JSON type problem without line numbers.
     */
    public static void warnJsonType(final String fileName, final String path, final String expectedType) {
        warnJsonType(fileName, path, expectedType, null, null);
    }

    public static void warnJsonType(final String fileName,
                                    final String path,
                                    final String expectedType,
                                    final Integer currentLine,
                                    final Integer defaultLine) {
        // Key format matches the one built in validateJsonResource, sharing dedupe with the full
        // check.
        final String warningKey = "json-type|" + fileName + "|" + path + "|" + expectedType;
        if (!shouldPrintWarning(warningKey)) {
            return;
        }

        recordValidationIssue(
                warningKey,
                fileName,
                "invalid-json-type",
                buildConfigPath(fileName),
                path,
                expectedType,
                currentLine,
                defaultLine,
                "Discord-Logs-File-Json-Update-On-Start: true",
                buildConfigPath("Settings/GlobalFile.yml"),
                getDefaultJsonEntry(fileName, path),
                findClosestJsonKey(Variables.discordLogsJsonFormatsFile, path)
        );
        printConsoleFileHint(fileName);
    }

    /**
     * Compares one YAML file on disk with its bundled default; returns silently when the file is
     * absent from the data folder or the resource is absent from the jar.
     */
    private static void validateYamlResource(final String fileName) {
        final File currentFile = new File(Variables.getInstance().getDataFolder(), fileName);
        if (!currentFile.isFile()) {
            return;
        }

        final YamlConfiguration defaults = loadResourceYaml(fileName);
        if (defaults == null) {
            return;
        }

        // Loaded fresh from disk on every call, so edits made since the last run are seen.
        final YamlConfiguration current = YamlConfiguration.loadConfiguration(currentFile);
        final List<ValidationIssue> issues = new ArrayList<ValidationIssue>();

        // getKeys(true) lists every nested path, so a missing section also yields missing entries
        // for each of its children: if the default has A.B.C and the file lacks A.B, both A.B and
        // A.B.C are reported.
        for (final String path : defaults.getKeys(true)) {
            final boolean defaultIsSection = defaults.get(path) instanceof ConfigurationSection;
            if (defaultIsSection) {
                // Only shape is compared: section against non-section; a number where the default
                // has text is not flagged.
                if (!current.isConfigurationSection(path)) {
                    if (!current.contains(path)) {
                        issues.add(ValidationIssue.missingYaml(fileName, path));
                    } else {
                        issues.add(ValidationIssue.typeYaml(fileName, path, "section"));
                    }
                }
                // Children of the section are not skipped here; they come later in the same key
                // list and are checked on their own.
                continue;
            }

            if (!current.contains(path)) {
                issues.add(ValidationIssue.missingYaml(fileName, path));
                continue;
            }

            // The default is a plain value but the file has a section at that path.
            if (current.isConfigurationSection(path)) {
                issues.add(ValidationIssue.typeYaml(fileName, path, "value"));
            }
        }

        if (issues.isEmpty()) {
            return;
        }

        // Set before dedupe, so a runtime rerun learns about issues even when every warning for
        // them is currently suppressed.
        VALIDATION_FOUND_ISSUES.set(Boolean.TRUE);

        // An unreadable file leaves the flag set but records nothing, since line numbers cannot be
        // computed.
        final String text = readFile(currentFile);
        if (text == null) {
            return;
        }

        // Built from the raw text because YamlConfiguration keeps no line positions.
        final Map<String, Integer> currentLines = buildYamlKeyLineMap(text);
        final Map<String, Integer> defaultLines = getDefaultYamlLines(fileName);
        boolean logsChanged = false;
        for (final ValidationIssue issue : issues) {
            // A missing key has no line of its own, so point at its nearest existing parent.
            final Integer currentLine = issue.missing
                    ? findParentYamlLine(currentLines, issue.path)
                    : currentLines.get(issue.path);
            // Looked up by exact path; a missing default line is written as "unknown".
            final Integer defaultLine = defaultLines.get(issue.path);
            // Records are collected without flushing, and the log file is rewritten once after the
            // loop instead of once per issue.
            if (issue.missing) {
                final String warningKey = "yml|" + issue.fileName + "|" + issue.path;
                if (shouldPrintWarning(warningKey)) {
                    recordValidationIssueNoFlush(
                            warningKey,
                            issue.fileName,
                            "missing-yml-key",
                            buildConfigPath(issue.fileName),
                            issue.path,
                            null,
                            currentLine,
                            defaultLine,
                            "Update-Files-With-New-Content-After-Plugin-Enabled: true",
                            buildConfigPath("Settings/GlobalFile.yml"),
                            getDefaultYamlEntry(issue.fileName, issue.path),
                            findClosestYamlKey(current, issue.path)
                    );
                    logsChanged = true;
                }
            } else {
                final String warningKey = "yml-type|" + issue.fileName + "|" + issue.path + "|" + issue.expectedType;
                if (shouldPrintWarning(warningKey)) {
                    recordValidationIssueNoFlush(
                            warningKey,
                            issue.fileName,
                            "invalid-yml-type",
                            buildConfigPath(issue.fileName),
                            issue.path,
                            issue.expectedType,
                            currentLine,
                            defaultLine,
                            "Update-Files-With-New-Content-After-Plugin-Enabled: true",
                            buildConfigPath("Settings/GlobalFile.yml"),
                            getDefaultYamlEntry(issue.fileName, issue.path),
                            findClosestYamlKey(current, issue.path)
                    );
                    logsChanged = true;
                }
            }
        }
        // Only when at least one issue passed dedupe; fully suppressed runs leave the log and
        // console untouched.
        if (logsChanged) {
            rewriteValidationLog(fileName);
            printConsoleFileHint(fileName);
        }
    }

    /**
     * JSON counterpart of validateYamlResource; an unreadable file or one whose top level is not
     * an object is skipped silently.
     */
    private static void validateJsonResource(final String fileName) {
        final File currentFile = new File(Variables.getInstance().getDataFolder(), fileName);
        if (!currentFile.isFile()) {
            return;
        }

        final JsonObject defaults = loadResourceJson(fileName);
        final JsonObject current = loadCurrentJson(currentFile);
        if (defaults == null || current == null) {
            return;
        }

        final List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        // The empty string marks the root, so top-level keys get paths without a leading dot.
        validateJsonObject(fileName, "", defaults, current, issues);
        if (issues.isEmpty()) {
            return;
        }

        VALIDATION_FOUND_ISSUES.set(Boolean.TRUE);

        final String text = readFile(currentFile);
        // Both texts must be readable before any record is written; the default text feeds the
        // cached default line map.
        final String defaultText = readResourceText(fileName);
        if (text == null || defaultText == null) {
            return;
        }

        final Map<String, Integer> defaultLines = getDefaultJsonLines(fileName);
        boolean logsChanged = false;
        for (final ValidationIssue issue : issues) {
            // A missing key is pointed at its parent's line; an existing one is found by searching
            // for its leaf name in the text.
            final Integer currentLine = issue.missing
                    ? findJsonParentLine(text, issue.path)
                    : findJsonLine(text, issue.path);
            final Integer defaultLine = defaultLines.get(issue.path);
            if (issue.missing) {
                final String warningKey = "json|" + issue.fileName + "|" + issue.path;
                if (shouldPrintWarning(warningKey)) {
                    recordValidationIssueNoFlush(
                            warningKey,
                            issue.fileName,
                            "missing-json-key",
                            buildConfigPath(issue.fileName),
                            issue.path,
                            null,
                            currentLine,
                            defaultLine,
                            "Discord-Logs-File-Json-Update-On-Start: true",
                            buildConfigPath("Settings/GlobalFile.yml"),
                            getDefaultJsonEntry(issue.fileName, issue.path),
                            findClosestJsonKey(current, issue.path)
                    );
                    logsChanged = true;
                }
            } else {
                final String warningKey = "json-type|" + issue.fileName + "|" + issue.path + "|" + issue.expectedType;
                if (shouldPrintWarning(warningKey)) {
                    recordValidationIssueNoFlush(
                            warningKey,
                            issue.fileName,
                            "invalid-json-type",
                            buildConfigPath(issue.fileName),
                            issue.path,
                            issue.expectedType,
                            currentLine,
                            defaultLine,
                            "Discord-Logs-File-Json-Update-On-Start: true",
                            buildConfigPath("Settings/GlobalFile.yml"),
                            getDefaultJsonEntry(issue.fileName, issue.path),
                            findClosestJsonKey(current, issue.path)
                    );
                    logsChanged = true;
                }
            }
        }
        if (logsChanged) {
            rewriteValidationLog(fileName);
            printConsoleFileHint(fileName);
        }
    }

    /**
     * Checks only keys present in the defaults; extra keys in the file are ignored.
     */
    private static void validateJsonObject(final String fileName,
                                           final String currentPath,
                                           final JsonObject defaults,
                                           final JsonObject current,
                                           final List<ValidationIssue> issues) {
        for (final Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            final String key = entry.getKey();
            final String path = currentPath.isEmpty() ? key : currentPath + "." + key;
            final JsonElement defaultValue = entry.getValue();
            final JsonElement currentValue = current.get(key);
            // An explicit JSON null counts as missing, the same as an absent key.
            if (currentValue == null || currentValue.isJsonNull()) {
                issues.add(ValidationIssue.missingJson(fileName, path));
                continue;
            }

            // Only objects are compared by shape: if the default is an object and the file has a
            // string, for example, a type issue with expected type "object" is recorded and its
            // children are not visited. Arrays and primitives are not checked for type.
            if (defaultValue.isJsonObject()) {
                if (!currentValue.isJsonObject()) {
                    issues.add(ValidationIssue.typeJson(fileName, path, "object"));
                    continue;
                }
                validateJsonObject(fileName, path, defaultValue.getAsJsonObject(), currentValue.getAsJsonObject(), issues);
            }
        }
    }

    /**
     * Walks a dotted path step by step, reporting the first missing key or non-object step and
     * returning null. Example: for "Embed.Title" where Embed is a string, Embed resolves, then the
     * next step finds a non-object and reports "Embed" as needing an object.
     */
    private static JsonElement getRequiredJsonElement(final JsonObject root,
                                                      final String fileName,
                                                      final String path) {
        if (root == null) {
            warnMissingJsonKey(fileName, path);
            return null;
        }

        JsonElement current = root;
        // Splitting on dots means a key that itself contains a dot cannot be addressed.
        final String[] parts = path.split("\\.");
        final StringBuilder resolved = new StringBuilder();

        for (final String part : parts) {
            if (!current.isJsonObject()) {
                warnJsonType(fileName, resolved.length() == 0 ? part : resolved.toString(), "object");
                return null;
            }
            if (resolved.length() > 0) {
                resolved.append('.');
            }
            resolved.append(part);

            // The resolved prefix is extended before lookup, so a missing warning names the full
            // path up to and including the absent key.
            final JsonElement next = current.getAsJsonObject().get(part);
            if (next == null || next.isJsonNull()) {
                warnMissingJsonKey(fileName, resolved.toString());
                return null;
            }
            current = next;
        }

        return current;
    }

    /**
     * Returns the cached default or parses it from the jar; null when the resource is absent or
     * parsing fails, and failures are not cached.
     */
    private static YamlConfiguration loadResourceYaml(final String fileName) {
        final YamlConfiguration cached = YAML_DEFAULT_CACHE.get(fileName);
        if (cached != null) {
            return cached;
        }

        // try-with-resources closes the resource stream even when parsing throws.
        try (InputStream stream = Variables.getInstance().getResource(fileName)) {
            if (stream == null) {
                return null;
            }
            final YamlConfiguration defaults = new YamlConfiguration();
            defaults.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
            YAML_DEFAULT_CACHE.put(fileName, defaults);
            return defaults;
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return null;
        }
    }

    /**
     * Parses the bundled JSON; a root that is not an object yields null and is not cached.
     */
    private static JsonObject loadResourceJson(final String fileName) {
        final JsonObject cached = JSON_DEFAULT_CACHE.get(fileName);
        if (cached != null) {
            return cached;
        }

        try (InputStream stream = Variables.getInstance().getResource(fileName)) {
            if (stream == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                final JsonElement root = new JsonParser().parse(reader);
                // Gson returns a JsonNull rather than Java null for an empty stream, so the
                // isJsonObject check covers that case.
                final JsonObject defaults = root != null && root.isJsonObject() ? root.getAsJsonObject() : null;
                if (defaults != null) {
                    JSON_DEFAULT_CACHE.put(fileName, defaults);
                }
                return defaults;
            }
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return null;
        }
    }

    /**
     * Parses the JSON copy in the data folder on every call; a read failure returns null quietly,
     * while other failures such as a syntax error are also logged.
     */
    private static JsonObject loadCurrentJson(final File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            final JsonElement root = new JsonParser().parse(reader);
            return root != null && root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (final IOException ignored) {
            return null;
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return null;
        }
    }

    /**
     * Reads and caches a bundled resource as UTF-8 text; null when it is absent or unreadable.
     */
    private static String readResourceText(final String fileName) {
        final String cached = RESOURCE_TEXT_CACHE.get(fileName);
        if (cached != null) {
            return cached;
        }

        try (InputStream stream = Variables.getInstance().getResource(fileName)) {
            if (stream == null) {
                return null;
            }
            final byte[] data = readAllBytes(stream);
            final String text = new String(data, StandardCharsets.UTF_8);
            RESOURCE_TEXT_CACHE.put(fileName, text);
            return text;
        } catch (final Throwable throwable) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            return null;
        }
    }

    /**
     * Reads a disk file as UTF-8; an I/O failure yields null without logging.
     */
    private static String readFile(final File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (final IOException ignored) {
            return null;
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read reports end of stream.
     */
    private static byte[] readAllBytes(final InputStream stream) throws IOException {
        final byte[] buffer = new byte[8192];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        int read;
        while ((read = stream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    // Maps dotted key paths to 1-based line numbers, tracking nesting by indentation.
    private static Map<String, Integer> buildYamlKeyLineMap(final String text) {
        // Insertion-ordered result, so iteration follows the file; a path that appears twice keeps
        // the later line number.
        final Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        final List<YamlKeyLevel> stack = new ArrayList<YamlKeyLevel>();
        final String[] lines = splitLines(text);

        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i];
            final String trimmed = line.trim();
            // Blank lines and full-line comments do not affect the nesting stack.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }

            // A list item such as "- name: x" is treated as key name at the indent of the dash
            // line; list positions are not part of the path.
            final String withoutListMarker = trimmed.startsWith("- ") ? trimmed.substring(2).trim() : trimmed;
            final int separatorIndex = findYamlKeySeparator(withoutListMarker);
            // No separator, or a colon at position 0, means the line is not a key line; "a:b" has
            // no colon followed by whitespace and is skipped.
            if (separatorIndex <= 0) {
                continue;
            }

            final String key = cleanYamlKey(withoutListMarker.substring(0, separatorIndex));
            if (key.isEmpty()) {
                continue;
            }

            // Only spaces count toward indent; a tab at the start counts as zero.
            final int indent = countLeadingSpaces(line);
            while (!stack.isEmpty() && stack.get(stack.size() - 1).indent >= indent) {
                stack.remove(stack.size() - 1);
            }

            stack.add(new YamlKeyLevel(indent, key));

            final StringBuilder path = new StringBuilder();
            for (final YamlKeyLevel level : stack) {
                if (path.length() > 0) {
                    path.append('.');
                }
                path.append(level.key);
            }
            // Lines are stored 1-based to match what editors show.
            result.put(path.toString(), Integer.valueOf(i + 1));
        }

        return result;
    }

    /**
     * Walks up one dotted segment at a time: for "A.B.C" it tries "A.B", then "A"; a top-level
     * path, or one whose ancestors are all absent, yields null.
     */
    private static Integer findParentYamlLine(final Map<String, Integer> keyLines, final String path) {
        String current = path;
        while (current.contains(".")) {
            current = current.substring(0, current.lastIndexOf('.'));
            final Integer line = keyLines.get(current);
            if (line != null) {
                return line;
            }
        }
        return null;
    }

    /**
     * An absent resource gives an empty, uncached map, so lookups yield null and are attempted
     * again next time.
     */
    private static Map<String, Integer> getDefaultYamlLines(final String fileName) {
        final Map<String, Integer> cached = YAML_DEFAULT_LINES_CACHE.get(fileName);
        if (cached != null) {
            return cached;
        }

        final String text = readResourceText(fileName);
        if (text == null) {
            return Collections.emptyMap();
        }

        final Map<String, Integer> result = buildYamlKeyLineMap(text);
        YAML_DEFAULT_LINES_CACHE.put(fileName, result);
        return result;
    }

    // Finds the first ':' outside quotes that is followed by whitespace or ends the line.
    private static int findYamlKeySeparator(final String value) {
        // Quote state toggles on each unescaped quote of either kind, so colons inside quotes are
        // ignored: in 'a: b': c the separator found is the colon after the closing quote, at index
        // 6.
        boolean inSingleQuotes = false;
        boolean inDoubleQuotes = false;

        for (int i = 0; i < value.length(); i++) {
            final char current = value.charAt(i);
            if (current == '\'' && !inDoubleQuotes) {
                inSingleQuotes = !inSingleQuotes;
                continue;
            }
            if (current == '"' && !inSingleQuotes) {
                inDoubleQuotes = !inDoubleQuotes;
                continue;
            }
            if (current != ':' || inSingleQuotes || inDoubleQuotes) {
                continue;
            }

            // A colon must be last or followed by whitespace, so in "time: 12:30" the first colon,
            // at index 4, is returned.
            if (i == value.length() - 1 || Character.isWhitespace(value.charAt(i + 1))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes one matching pair of surrounding quotes without processing escapes, so "\"key\""
     * becomes key.
     */
    private static String cleanYamlKey(final String raw) {
        final String trimmed = raw.trim();
        if ((trimmed.startsWith("'") && trimmed.endsWith("'")) || (trimmed.startsWith("\"") && trimmed.endsWith("\""))) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    /**
     * Counts spaces only, the indent unit buildYamlKeyLineMap compares.
     */
    private static int countLeadingSpaces(final String value) {
        int count = 0;
        while (count < value.length() && value.charAt(count) == ' ') {
            count++;
        }
        return count;
    }

    // Returns the first line with the leaf key at or after the parent's line, else the first match anywhere.
    private static Integer findJsonLine(final String text, final String fullPath) {
        // Cost grows with depth: the parent line is found by recursion, so a three-part path scans
        // the whole text three times.
        if (text == null || fullPath == null || fullPath.trim().isEmpty()) {
            return null;
        }

        // Only the last segment is searched for; e.g. "Embed.Title" searches for Title.
        final String key = fullPath.contains(".")
                ? fullPath.substring(fullPath.lastIndexOf('.') + 1)
                : fullPath;
        final String[] lines = splitLines(text);
        // For "Embed.Title" this is the line of the first Embed key; a top-level path gets null.
        final Integer parentLine = findJsonParentLine(text, fullPath);
        Integer firstMatch = null;

        for (int i = 0; i < lines.length; i++) {
            // find loops so a line with several "key": pairs is checked for each one.
            final Matcher matcher = JSON_KEY_PATTERN.matcher(lines[i]);
            while (matcher.find()) {
                if (!key.equals(matcher.group(1))) {
                    continue;
                }

                final int resultLine = i + 1;
                // The first match at or after the parent's line wins; with no known parent, the
                // first match anywhere wins.
                if (parentLine == null || resultLine >= parentLine.intValue()) {
                    return Integer.valueOf(resultLine);
                }
                if (firstMatch == null) {
                    firstMatch = Integer.valueOf(resultLine);
                }
            }
        }

        // Reached only when every match lies before the parent's line; then the earliest match is
        // returned, or null when the key never appears.
        return firstMatch;
    }

    /**
     * Looks up the parent path via findJsonLine, recursing up to the top level; a path without a
     * dot has no parent line.
     */
    private static Integer findJsonParentLine(final String text, final String fullPath) {
        if (fullPath == null || !fullPath.contains(".")) {
            return null;
        }
        return findJsonLine(text, fullPath.substring(0, fullPath.lastIndexOf('.')));
    }

    /**
     * Builds a path-to-line map for the bundled JSON by searching its text for every default path;
     * paths whose leaf is not found are left out.
     */
    private static Map<String, Integer> getDefaultJsonLines(final String fileName) {
        final Map<String, Integer> cached = JSON_DEFAULT_LINES_CACHE.get(fileName);
        if (cached != null) {
            return cached;
        }

        final String text = readResourceText(fileName);
        if (text == null) {
            return Collections.emptyMap();
        }

        final Map<String, Integer> result = new HashMap<String, Integer>();
        final JsonObject defaults = loadResourceJson(fileName);
        if (defaults != null) {
            collectDefaultJsonLines("", defaults, text, result);
        }
        JSON_DEFAULT_LINES_CACHE.put(fileName, result);
        return result;
    }

    /**
     * Visits objects and leaves alike, recording a line for each and descending into nested
     * objects.
     */
    private static void collectDefaultJsonLines(final String currentPath,
                                                final JsonObject current,
                                                final String text,
                                                final Map<String, Integer> result) {
        for (final Map.Entry<String, JsonElement> entry : current.entrySet()) {
            final String path = currentPath.isEmpty() ? entry.getKey() : currentPath + "." + entry.getKey();
            final Integer line = findJsonLine(text, path);
            if (line != null) {
                result.put(path, line);
            }

            if (entry.getValue().isJsonObject()) {
                collectDefaultJsonLines(path, entry.getValue().getAsJsonObject(), text, result);
            }
        }
    }

    /**
     * Builds the path shown in logs: paths with a slash are taken relative to the data folder,
     * bare names are put under Settings. "Settings/GlobalFile.yml" gives
     * <dataFolder>/Settings/GlobalFile.yml, while "Reasons.yml" gives
     * <dataFolder>/Settings/Reasons.yml.
     */
    private static String buildConfigPath(final String relativePath) {
        final File dataFolder = Variables.getInstance() != null ? Variables.getInstance().getDataFolder() : null;
        // Without a plugin instance or data folder, a fixed "plugins/sCheckPlayer/" prefix is used
        // in the same two ways.
        if (dataFolder == null) {
            return relativePath != null && relativePath.contains("/")
                    ? "plugins/sCheckPlayer/" + relativePath
                    : "plugins/sCheckPlayer/Settings/" + relativePath;
        }

        // Backslashes are turned into slashes so the log reads the same on every platform.
        if (relativePath != null && relativePath.contains("/")) {
            return new File(dataFolder, relativePath).getPath().replace('\\', '/');
        }
        return new File(new File(dataFolder, "Settings"), relativePath).getPath().replace('\\', '/');
    }

    /**
     * Normalizes CRLF and lone CR to LF, and the -1 limit keeps trailing empty strings so line
     * counts stay aligned with the text; null text becomes one empty line.
     */
    private static String[] splitLines(final String text) {
        return (text == null ? "" : text)
                .replace("\r\n", "\n")
                .replace('\r', '\n')
                .split("\n", -1);
    }

    /**
     * Prints where the log for a file was saved, at most once per five seconds per log path,
     * measured from the last print.
     */
    private static void printConsoleFileHint(final String fileName) {
        final String logPath = getValidationLogPath(fileName);
        final String dedupeKey = "console-file|" + logPath;
        final long now = System.currentTimeMillis();
        final Long lastPrinted = CONSOLE_FILE_HINT_TIMESTAMPS.get(dedupeKey);
        // Example: hints for one log at 0 ms and 3000 ms print once; a third at 6000 ms prints
        // again.
        if (lastPrinted != null && now - lastPrinted.longValue() < CONSOLE_FILE_HINT_COOLDOWN_MS) {
            return;
        }
        CONSOLE_FILE_HINT_TIMESTAMPS.put(dedupeKey, Long.valueOf(now));
        Bukkit.getConsoleSender().sendMessage(
                Variables.pluginName + PREFIX +
                        RED + "Config validation issue saved: " +
                        YELLOW + logPath
        );
    }

    /**
     * Records an issue and rewrites that file's log straight away; any failure is swallowed so
     * reporting never breaks the feature that called it.
     */
    private static void recordValidationIssue(final String warningKey,
                                              final String fileName,
                                              final String type,
                                              final String filePath,
                                              final String key,
                                              final String expectedType,
                                              final Integer currentLine,
                                              final Integer defaultLine,
                                              final String autoFill,
                                              final String autoFillIn,
                                              final String defaultEntry,
                                              final String possibleCurrentKey) {
        try {
            // The class lock keeps the record update and the full rewrite together for callers
            // that take this route.
            synchronized (ConfigValidationUtils.class) {
                recordValidationIssueNoFlush(
                        warningKey,
                        fileName,
                        type,
                        filePath,
                        key,
                        expectedType,
                        currentLine,
                        defaultLine,
                        autoFill,
                        autoFillIn,
                        defaultEntry,
                        possibleCurrentKey
                );
                rewriteValidationLog(fileName);
            }
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Creates a record with count 1 or updates an existing one without writing the file; callers
     * must call rewriteValidationLog afterwards.
     */
    private static void recordValidationIssueNoFlush(final String warningKey,
                                                     final String fileName,
                                                     final String type,
                                                     final String filePath,
                                                     final String key,
                                                     final String expectedType,
                                                     final Integer currentLine,
                                                     final Integer defaultLine,
                                                     final String autoFill,
                                                     final String autoFillIn,
                                                     final String defaultEntry,
                                                     final String possibleCurrentKey) {
        final ValidationLogRecord existing = VALIDATION_LOG_RECORDS.get(warningKey);
        // First sighting of this warning key creates a record whose type, file path and expected
        // type never change later.
        if (existing == null) {
            final ValidationLogRecord record = new ValidationLogRecord(
                    fileName,
                    type,
                    filePath,
                    key,
                    expectedType,
                    currentLine,
                    defaultLine,
                    autoFill,
                    autoFillIn,
                    defaultEntry,
                    possibleCurrentKey
            );
            VALIDATION_LOG_RECORDS.put(warningKey, record);
            return;
        }

        // Repeats bump the count and last time; line numbers are replaced only by non-null values,
        // and snippets or suggestions only by non-blank ones, so an earlier good value survives a
        // later lookup that failed.
        existing.count++;
        existing.lastTime = LocalDateTime.now();
        if (currentLine != null) {
            existing.currentLine = currentLine;
        }
        if (defaultLine != null) {
            existing.defaultLine = defaultLine;
        }
        if (defaultEntry != null && !defaultEntry.trim().isEmpty()) {
            existing.defaultEntry = defaultEntry;
        }
        if (possibleCurrentKey != null && !possibleCurrentKey.trim().isEmpty()) {
            existing.possibleCurrentKey = possibleCurrentKey;
        }
    }

    /**
     * Renders one record as a YAML-like document starting with "---", followed by a blank line
     * that separates it from the next.
     */
    private static String buildValidationEntry(final ValidationLogRecord record) {
        final StringBuilder builder = new StringBuilder();
        // Fields are always printed in this fixed order; expected-type, possible-current-key and
        // default-entry appear only when non-blank.
        builder.append("---").append('\n');
        builder.append("first-time: ").append(record.firstTime.format(VALIDATION_TIME_FORMATTER)).append('\n');
        builder.append("last-time: ").append(record.lastTime.format(VALIDATION_TIME_FORMATTER)).append('\n');
        builder.append("duplicates-count: ").append(record.count).append('\n');
        builder.append("type: ").append(record.type).append('\n');
        builder.append("file: ").append(record.fullPath).append('\n');
        builder.append("key: ").append(record.keyPath).append('\n');
        if (record.expectedType != null && !record.expectedType.trim().isEmpty()) {
            builder.append("expected-type: ").append(record.expectedType).append('\n');
        }
        // Null line numbers print as "unknown".
        builder.append("current-line: ").append(record.currentLine != null ? record.currentLine : "unknown").append('\n');
        builder.append("default-line-in-jar: ").append(record.defaultLine != null ? record.defaultLine : "unknown").append('\n');
        if (record.possibleCurrentKey != null && !record.possibleCurrentKey.trim().isEmpty()) {
            builder.append("possible-current-key: ").append(record.possibleCurrentKey).append('\n');
        }
        if (record.defaultEntry != null && !record.defaultEntry.trim().isEmpty()) {
            appendMultilineField(builder, "default-entry", record.defaultEntry);
        }
        builder.append('\n');
        return builder.toString();
    }

    /**
     * Writes a block literal: "name: |" and then each line of the value indented by two spaces, so
     * multi-line snippets stay readable.
     */
    private static void appendMultilineField(final StringBuilder builder, final String name, final String value) {
        builder.append(name).append(": |").append('\n');
        for (final String line : splitLines(value)) {
            builder.append("  ").append(line).append('\n');
        }
    }

    /**
     * Regenerates the whole log for one config file from the in-memory records, replacing the old
     * contents; errors are swallowed.
     */
    private static void rewriteValidationLog(final String fileName) {
        try {
            final Path logPath = getValidationLogFile(fileName);
            Files.createDirectories(logPath.getParent());

            final StringBuilder builder = new StringBuilder();
            builder.append("# Config validation log.").append('\n');
            builder.append("# This file stores missing keys and invalid value types for this config file.").append('\n');
            builder.append("# To auto-add missing YML keys, enable 'Update-Files-With-New-Content-After-Plugin-Enabled: true' in Settings/GlobalFile.yml.").append('\n');
            builder.append("# To auto-update DiscordLogsJsonFormats.json, enable 'Discord-Logs-File-Json-Update-On-Start: true' in Settings/GlobalFile.yml.").append('\n');
            builder.append("#").append('\n');
            builder.append("# Лог проверки конфигурации.").append('\n');
            builder.append("# В этом файле сохраняются отсутствующие ключи и неверные типы значений для данного конфига.").append('\n');
            builder.append("# Чтобы автоматически добавить недостающие ключи YML, включите 'Update-Files-With-New-Content-After-Plugin-Enabled: true' в Settings/GlobalFile.yml.").append('\n');
            builder.append("# Чтобы автоматически обновлять DiscordLogsJsonFormats.json, включите 'Discord-Logs-File-Json-Update-On-Start: true' в Settings/GlobalFile.yml.").append('\n');

            // Only records whose file name equals the argument are included, so each config has
            // its own log.
            final List<ValidationLogRecord> records = new ArrayList<ValidationLogRecord>();
            for (final ValidationLogRecord record : VALIDATION_LOG_RECORDS.values()) {
                if (fileName.equals(record.fileName)) {
                    records.add(record);
                }
            }
            // Sorted by key path ignoring case, so the order in the file is stable across rewrites
            // no matter how the concurrent map iterates.
            Collections.sort(records, (left, right) -> left.keyPath.compareToIgnoreCase(right.keyPath));

            for (final ValidationLogRecord record : records) {
                builder.append(buildValidationEntry(record));
            }

            // Files.write with no options creates or truncates the file, so stale entries never
            // remain.
            Files.write(logPath, builder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Keeps only the last path segment: "Settings/SettingsTroll/CmdArgTrollSpam.yml" maps to
     * LogsConfigValidation/CmdArgTrollSpam.yml.log.
     */
    private static Path getValidationLogFile(final String fileName) {
        final File dataFolder = Variables.getInstance().getDataFolder();
        return new File(
                new File(dataFolder, "LogsConfigValidation"),
                sanitizeValidationFileName(fileName) + ".log"
        ).toPath();
    }

    private static String getValidationLogPath(final String fileName) {
        return getValidationLogFile(fileName).toAbsolutePath().normalize().toString().replace('\\', '/');
    }

    /**
     * Blank or null names become "unknown", and backslashes are treated as separators before the
     * last segment is taken.
     */
    private static String sanitizeValidationFileName(final String fileName) {
        String normalized = fileName == null || fileName.trim().isEmpty() ? "unknown" : fileName.replace('\\', '/');
        if (normalized.contains("/")) {
            normalized = normalized.substring(normalized.lastIndexOf('/') + 1);
        }
        // Characters other than ASCII letters, digits, dot, underscore and hyphen become
        // underscores.
        return normalized.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    // Outside runtime mode each key is reported once; in runtime mode repeats are throttled by a cooldown.
    private static boolean shouldPrintWarning(final String warningKey) {
        // Outside runtime mode, Set.add returns true only the first time a key is seen.
        if (!Boolean.TRUE.equals(RUNTIME_VALIDATION_MODE.get())) {
            return WARNED_KEYS.add(warningKey);
        }

        // Even in runtime mode the key is added, so WARNED_KEYS grows only for keys never seen
        // before, which tryHandleRuntimeConfigIssue relies on.
        WARNED_KEYS.add(warningKey);

        final long now = System.currentTimeMillis();
        final Long lastPrinted = RUNTIME_WARN_TIMESTAMPS.get(warningKey);
        // A suppressed repeat does not update the timestamp: prints at 0 ms, suppressed at 3000
        // ms, prints again at 6000 ms.
        if (lastPrinted != null && now - lastPrinted.longValue() < RUNTIME_WARN_COOLDOWN_MS) {
            return false;
        }

        RUNTIME_WARN_TIMESTAMPS.put(warningKey, Long.valueOf(now));
        return true;
    }

    /**
     * Validation is on when the global settings file is not loaded, when the setting is absent
     * (default true), or when reading it throws.
     */
    private static boolean isValidationEnabled() {
        try {
            return Variables.globalFileFile == null
                    || Variables.globalFileFile.getBoolean("Settings.Config-Validation-Enabled", true);
        } catch (final Throwable ignored) {
            return true;
        }
    }

    /**
     * Returns a cached YAML snippet of the default value at the path, or builds one from the
     * bundled defaults; any failure yields null.
     */
    private static String getDefaultYamlEntry(final String fileName, final String path) {
        final String cacheKey = "yml|" + fileName + "|" + path;
        final String cached = DEFAULT_ENTRY_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        try {
            final YamlConfiguration defaults = loadResourceYaml(fileName);
            if (defaults == null) {
                return null;
            }

            final String built = buildYamlEntryFromDefaults(defaults, path);
            // Blank results are not cached, so they are rebuilt on a later request.
            if (built != null && !built.trim().isEmpty()) {
                DEFAULT_ENTRY_CACHE.put(cacheKey, built);
            }
            return built;
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Copies the default value into a new configuration at its full path so the saved text shows
     * the parent keys: path "A.B" with value 5 renders as A: then an indented B: 5.
     */
    private static String buildYamlEntryFromDefaults(final YamlConfiguration defaults, final String path) {
        if (defaults == null || path == null || path.trim().isEmpty()) {
            return null;
        }

        final YamlConfiguration subset = new YamlConfiguration();
        // A section is copied leaf by leaf so nested defaults keep their structure.
        if (defaults.isConfigurationSection(path)) {
            final ConfigurationSection section = defaults.getConfigurationSection(path);
            if (section == null) {
                return null;
            }
            final Map<String, Object> values = section.getValues(true);
            if (values.isEmpty()) {
                // An empty default section is still set, so the snippet shows the key instead of
                // being empty.
                subset.set(path, new LinkedHashMap<String, Object>());
            } else {
                for (final Map.Entry<String, Object> entry : values.entrySet()) {
                    final Object value = entry.getValue();
                    // getValues(true) lists nested sections next to their leaves; sections are
                    // skipped because their leaves are set through deeper keys. For section A
                    // holding B.C = 1, only A.B.C is set.
                    if (value instanceof ConfigurationSection) {
                        continue;
                    }
                    subset.set(path + "." + entry.getKey(), value);
                }
            }
        } else if (defaults.contains(path)) {
            // A plain value is copied as is.
            subset.set(path, defaults.get(path));
        } else {
            return null;
        }

        // Trailing newlines are dropped so the block literal in the log does not end with empty
        // lines.
        return trimTrailingNewLines(subset.saveToString());
    }

    /**
     * Returns a cached pretty-printed JSON snippet of the default at the path, wrapped in its
     * parent objects; any failure yields null.
     */
    private static String getDefaultJsonEntry(final String fileName, final String path) {
        final String cacheKey = "json|" + fileName + "|" + path;
        final String cached = DEFAULT_ENTRY_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        try {
            final JsonObject defaults = loadResourceJson(fileName);
            if (defaults == null) {
                return null;
            }

            // Resolves the path without warnings, unlike getRequiredJsonElement.
            final JsonElement element = getJsonElementByPath(defaults, path);
            if (element == null) {
                return null;
            }

            // "Embed.Title" with value "x" becomes {"Embed": {"Title": "x"}} before printing.
            final JsonObject wrapped = buildWrappedJsonPath(path, element);
            final String built = trimTrailingNewLines(prettyPrintJson(wrapped, 0));
            if (built != null && !built.trim().isEmpty()) {
                DEFAULT_ENTRY_CACHE.put(cacheKey, built);
            }
            return built;
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns null when any step is absent or not an object, or when the path is blank.
     */
    private static JsonElement getJsonElementByPath(final JsonObject root, final String path) {
        if (root == null || path == null || path.trim().isEmpty()) {
            return null;
        }

        JsonElement current = root;
        final String[] parts = path.split("\\.");
        for (final String part : parts) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(part);
        }
        return current;
    }

    // Nests a copy of the leaf under objects for each path segment.
    private static JsonObject buildWrappedJsonPath(final String path, final JsonElement leaf) {
        // Wraps from the last segment outward: for [Embed, Title] the leaf goes under Title, then
        // that object under Embed.
        final String[] parts = path.split("\\.");
        // The copy means the returned tree shares no nodes with the cached defaults.
        JsonElement current = deepCopyJsonElement(leaf);
        for (int i = parts.length - 1; i >= 0; i--) {
            final JsonObject wrapper = new JsonObject();
            wrapper.add(parts[i], current);
            current = wrapper;
        }
        return current.getAsJsonObject();
    }

    /**
     * Rebuilds objects, arrays and primitives recursively; a null input yields null.
     */
    private static JsonElement deepCopyJsonElement(final JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            final JsonObject copy = new JsonObject();
            for (final Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), deepCopyJsonElement(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            final JsonArray copy = new JsonArray();
            for (final JsonElement item : element.getAsJsonArray()) {
                copy.add(deepCopyJsonElement(item));
            }
            return copy;
        }
        // JsonNull is returned as is rather than copied.
        if (element.isJsonNull()) {
            return element;
        }

        final JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return new JsonPrimitive(Boolean.valueOf(primitive.getAsBoolean()));
        }
        if (primitive.isNumber()) {
            return new JsonPrimitive(primitive.getAsNumber());
        }
        return new JsonPrimitive(primitive.getAsString());
    }

    /**
     * Starts pretty printing at the given indent and returns the text without a trailing newline.
     */
    private static String prettyPrintJson(final JsonElement element, final int indent) {
        final StringBuilder builder = new StringBuilder();
        appendPrettyJson(builder, element, indent);
        return builder.toString();
    }

    /**
     * Writes two spaces per nesting level; every object and array, even an empty one, is opened
     * and closed on separate lines, and a comma follows each member except the last.
     */
    private static void appendPrettyJson(final StringBuilder builder, final JsonElement element, final int indent) {
        if (element == null || element.isJsonNull()) {
            builder.append("null");
            return;
        }

        if (element.isJsonObject()) {
            final JsonObject object = element.getAsJsonObject();
            builder.append("{").append('\n');
            int index = 0;
            for (final Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Members sit one level deeper than their enclosing brace.
                appendIndent(builder, indent + 2);
                builder.append('"').append(escapeJsonString(entry.getKey())).append("\": ");
                appendPrettyJson(builder, entry.getValue(), indent + 2);
                index++;
                // Compares against the member count so no comma follows the last member.
                if (index < object.entrySet().size()) {
                    builder.append(',');
                }
                builder.append('\n');
            }
            appendIndent(builder, indent);
            builder.append('}');
            return;
        }

        if (element.isJsonArray()) {
            final JsonArray array = element.getAsJsonArray();
            builder.append("[").append('\n');
            for (int i = 0; i < array.size(); i++) {
                appendIndent(builder, indent + 2);
                appendPrettyJson(builder, array.get(i), indent + 2);
                if (i + 1 < array.size()) {
                    builder.append(',');
                }
                builder.append('\n');
            }
            appendIndent(builder, indent);
            builder.append(']');
            return;
        }

        // Strings are quoted and escaped; numbers and booleans are written through Gson's
        // toString.
        final JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isString()) {
            builder.append('"').append(escapeJsonString(primitive.getAsString())).append('"');
        } else {
            builder.append(primitive.toString());
        }
    }

    /**
     * Appends indent spaces; zero appends nothing.
     */
    private static void appendIndent(final StringBuilder builder, final int indent) {
        for (int i = 0; i < indent; i++) {
            builder.append(' ');
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes are not doubled: a"b
     * becomes a\"b.
     */
    private static String escapeJsonString(final String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Strips any run of trailing \n and \r: "x\n\r\n" becomes "x"; null stays null.
     */
    private static String trimTrailingNewLines(final String value) {
        if (value == null) {
            return null;
        }
        int end = value.length();
        while (end > 0) {
            final char current = value.charAt(end - 1);
            if (current != '\n' && current != '\r') {
                break;
            }
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * Prefers a similar key under the same parent and falls back to a whole-file search.
     */
    private static String findClosestYamlKey(final FileConfiguration configuration, final String missingPath) {
        if (configuration == null || missingPath == null || missingPath.trim().isEmpty()) {
            return null;
        }

        // getKeys(true) supplies every nested path of the configuration.
        final String sibling = findClosestSiblingPath(configuration.getKeys(true), missingPath);
        return sibling != null ? sibling : findClosestPath(configuration.getKeys(true), missingPath);
    }

    /**
     * Loads the YAML copy from disk on each call; null when there is no instance, no file or
     * loading throws.
     */
    private static FileConfiguration resolveYamlConfiguration(final String fileName) {
        if (fileName == null || fileName.trim().isEmpty() || Variables.getInstance() == null) {
            return null;
        }

        try {
            final File file = new File(Variables.getInstance().getDataFolder(), fileName);
            if (!file.isFile()) {
                return null;
            }
            return YamlConfiguration.loadConfiguration(file);
        } catch (final Throwable ignored) {
            return null;
        }
    }

    /**
     * Collects every path of the given JSON object, then uses the same sibling-first search as
     * YAML.
     */
    private static String findClosestJsonKey(final JsonObject current, final String missingPath) {
        if (current == null || missingPath == null || missingPath.trim().isEmpty()) {
            return null;
        }

        final Set<String> paths = new LinkedHashSet<String>();
        collectJsonPaths("", current, paths);
        final String sibling = findClosestSiblingPath(paths, missingPath);
        return sibling != null ? sibling : findClosestPath(paths, missingPath);
    }

    /**
     * Adds object and leaf paths alike, descending into nested objects.
     */
    private static void collectJsonPaths(final String currentPath,
                                         final JsonObject current,
                                         final Set<String> paths) {
        for (final Map.Entry<String, JsonElement> entry : current.entrySet()) {
            final String path = currentPath.isEmpty() ? entry.getKey() : currentPath + "." + entry.getKey();
            paths.add(path);
            if (entry.getValue().isJsonObject()) {
                collectJsonPaths(path, entry.getValue().getAsJsonObject(), paths);
            }
        }
    }

    /**
     * Scores every other path against the missing one and returns the best if it reaches 8; the
     * exact path (ignoring case) is skipped.
     */
    private static String findClosestPath(final Set<String> paths, final String missingPath) {
        if (paths == null || paths.isEmpty()) {
            return null;
        }

        String best = null;
        int bestScore = Integer.MIN_VALUE;
        for (final String path : paths) {
            if (path == null || path.trim().isEmpty() || path.equalsIgnoreCase(missingPath)) {
                continue;
            }

            final int score = scorePathSimilarity(missingPath, path);
            // Strict comparison keeps the first of several equally scored candidates in iteration
            // order.
            if (score > bestScore) {
                bestScore = score;
                best = path;
            }
        }

        // A score below 8 means no suggestion at all.
        return bestScore >= 8 ? best : null;
    }

    /**
     * Looks only among paths with the same parent (ignoring case) and ranks them by leaf
     * similarity; a top-level missing path gets no sibling suggestion.
     */
    private static String findClosestSiblingPath(final Set<String> paths, final String missingPath) {
        if (paths == null || paths.isEmpty() || missingPath == null || !missingPath.contains(".")) {
            return null;
        }

        // For "Embed.Title" the parent is "Embed" and the leaf is "Title".
        final String missingParent = missingPath.substring(0, missingPath.lastIndexOf('.'));
        final String missingLeaf = missingPath.substring(missingPath.lastIndexOf('.') + 1);
        String best = null;
        int bestScore = Integer.MIN_VALUE;

        for (final String path : paths) {
            if (path == null || path.trim().isEmpty() || path.equalsIgnoreCase(missingPath) || !path.contains(".")) {
                continue;
            }

            final String parent = path.substring(0, path.lastIndexOf('.'));
            if (!missingParent.equalsIgnoreCase(parent)) {
                continue;
            }

            final String leaf = path.substring(path.lastIndexOf('.') + 1);
            final int score = scoreLeafSimilarity(missingLeaf, leaf);
            if (score > bestScore) {
                bestScore = score;
                best = path;
            }
        }

        // Below 6 no sibling is suggested and the caller falls back to the whole-file search.
        return bestScore >= 6 ? best : null;
    }

    /**
     * Scores structural closeness. Example: "A.Color" against "B.Color" gets 8 for equal depth, 5
     * for matching Color at position 1, 7 for the matching final segment, 10 for the equal leaf
     * and nothing for the different parents: 30.
     */
    private static int scorePathSimilarity(final String missingPath, final String candidatePath) {
        final String[] missingParts = missingPath.split("\\.");
        final String[] candidateParts = candidatePath.split("\\.");
        int score = 0;

        // Equal depth adds 8; otherwise each level of difference costs 3.
        if (missingParts.length == candidateParts.length) {
            score += 8;
        } else {
            score -= Math.abs(missingParts.length - candidateParts.length) * 3;
        }

        final int commonLength = Math.min(missingParts.length, candidateParts.length);
        // Adds 5 for each position that matches from the front, ignoring case.
        for (int i = 0; i < commonLength; i++) {
            if (missingParts[i].equalsIgnoreCase(candidateParts[i])) {
                score += 5;
            }
        }

        // Adds 7 for each matching segment counted from the end, stopping at the first mismatch.
        for (int i = 1; i <= commonLength; i++) {
            if (!missingParts[missingParts.length - i].equalsIgnoreCase(candidateParts[candidateParts.length - i])) {
                break;
            }
            score += 7;
        }

        // An equal leaf adds 10; a leaf contained in the other adds 4.
        final String missingLeaf = missingParts[missingParts.length - 1];
        final String candidateLeaf = candidateParts[candidateParts.length - 1];
        if (missingLeaf.equalsIgnoreCase(candidateLeaf)) {
            score += 10;
        } else if (candidateLeaf.toLowerCase().contains(missingLeaf.toLowerCase())
                || missingLeaf.toLowerCase().contains(candidateLeaf.toLowerCase())) {
            score += 4;
        }

        // Top-level paths have an empty parent, so two top-level keys share a parent and get the 8
        // bonus.
        final String missingParent = missingParts.length > 1 ? missingPath.substring(0, missingPath.lastIndexOf('.')) : "";
        final String candidateParent = candidateParts.length > 1 ? candidatePath.substring(0, candidatePath.lastIndexOf('.')) : "";
        if (missingParent.equalsIgnoreCase(candidateParent)) {
            score += 8;
        }

        return score;
    }

    /**
     * Scores leaf names case-insensitively. "title" and "titles": 20 for the prefix, 10 for
     * containment, 10 for a five-character common prefix, minus a distance of 1, giving 39.
     * "title" and "titel": 6 for the prefix "tit" minus a distance of 2 gives 4, below the sibling
     * threshold of 6.
     */
    private static int scoreLeafSimilarity(final String missingLeaf, final String candidateLeaf) {
        if (missingLeaf == null || candidateLeaf == null) {
            return Integer.MIN_VALUE;
        }

        final String left = missingLeaf.toLowerCase();
        final String right = candidateLeaf.toLowerCase();
        // Equal names short-circuit to 100, above any score the formula can reach for short names.
        if (left.equals(right)) {
            return 100;
        }

        int score = 0;
        if (right.startsWith(left) || left.startsWith(right)) {
            score += 20;
        }
        if (right.contains(left) || left.contains(right)) {
            score += 10;
        }

        // Each shared leading character adds 2.
        score += commonPrefixLength(left, right) * 2;
        // The edit distance is subtracted, so longer differences push the score down.
        score -= levenshteinDistance(left, right);
        return score;
    }

    /**
     * Counts matching leading characters; callers pass already lower-cased text.
     */
    private static int commonPrefixLength(final String left, final String right) {
        final int limit = Math.min(left.length(), right.length());
        int index = 0;
        while (index < limit && left.charAt(index) == right.charAt(index)) {
            index++;
        }
        return index;
    }

    /**
     * Classic edit distance using two rows of size right.length()+1; an empty left string gives
     * right.length().
     */
    private static int levenshteinDistance(final String left, final String right) {
        int[] previous = new int[right.length() + 1];
        int[] current = new int[right.length() + 1];

        for (int j = 0; j <= right.length(); j++) {
            previous[j] = j;
        }

        for (int i = 1; i <= left.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= right.length(); j++) {
                final int cost = left.charAt(i - 1) == right.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(
                        Math.min(current[j - 1] + 1, previous[j] + 1),
                        previous[j - 1] + cost
                );
            }
            // Swapping makes the freshly filled row the previous one; the old row is reused
            // because every cell of it is overwritten before it is read.
            final int[] temp = previous;
            previous = current;
            current = temp;
        }

        return previous[right.length()];
    }

    /**
     * Any NullPointerException, ClassCastException or IllegalStateException qualifies; Gson's
     * getAsJsonObject on a non-object throws IllegalStateException, for example.
     */
    private static boolean isPotentialConfigException(final Throwable throwable) {
        if (throwable instanceof NullPointerException
                || throwable instanceof ClassCastException
                || throwable instanceof IllegalStateException) {
            return true;
        }

        final String message = throwable.getMessage();
        if (message == null || message.trim().isEmpty()) {
            return false;
        }

        final String normalized = message.toLowerCase();
        // Other types qualify only by a lower-cased message containing one of these fragments; a
        // null or blank message does not.
        return normalized.contains("cannot invoke")
                || normalized.contains("because")
                || normalized.contains("jsonobject")
                || normalized.contains("configurationsection")
                || normalized.contains("getasstring")
                || normalized.contains("getasboolean")
                || normalized.contains("getasjsonobject");
    }

    /**
     * One level of the nesting stack in buildYamlKeyLineMap: the space indent of a key line and
     * its cleaned key.
     */
    private static final class YamlKeyLevel {
        private final int indent;
        private final String key;

        private YamlKeyLevel(final int indent, final String key) {
            this.indent = indent;
            this.key = key;
        }
    }

    /**
     * One log entry; count starts at 1 and firstTime never changes, while lines, snippet,
     * suggestion, count and lastTime are updated on repeats.
     */
    private static final class ValidationLogRecord {
        private final String fileName;
        private final String type;
        private final String fullPath;
        private final String keyPath;
        private final String expectedType;
        private Integer currentLine;
        private Integer defaultLine;
        private final String hint;
        private final String hintFile;
        private String defaultEntry;
        private String possibleCurrentKey;
        private final LocalDateTime firstTime;
        private LocalDateTime lastTime;
        private int count;

        private ValidationLogRecord(final String fileName,
                                    final String type,
                                    final String fullPath,
                                    final String keyPath,
                                    final String expectedType,
                                    final Integer currentLine,
                                    final Integer defaultLine,
                                    final String hint,
                                    final String hintFile,
                                    final String defaultEntry,
                                    final String possibleCurrentKey) {
            this.fileName = fileName;
            this.type = type;
            this.fullPath = fullPath;
            this.keyPath = keyPath;
            this.expectedType = expectedType;
            this.currentLine = currentLine;
            this.defaultLine = defaultLine;
            this.hint = hint;
            this.hintFile = hintFile;
            this.defaultEntry = defaultEntry;
            this.possibleCurrentKey = possibleCurrentKey;
            this.firstTime = LocalDateTime.now();
            this.lastTime = this.firstTime;
            this.count = 1;
        }
    }

    /**
     * One comparison result: missing is true with a null expected type, or false with the expected
     * shape, such as "section", "value" or "object".
     */
    private static final class ValidationIssue {
        private final String fileName;
        private final String path;
        private final boolean missing;
        private final String expectedType;

        /**
         * The YAML and JSON factories build identical objects; which validator created an issue
         * decides how it is reported.
         */
        private ValidationIssue(final String fileName,
                                final String path,
                                final boolean missing,
                                final String expectedType) {
            this.fileName = fileName;
            this.path = path;
            this.missing = missing;
            this.expectedType = expectedType;
        }

        private static ValidationIssue missingYaml(final String fileName, final String path) {
            return new ValidationIssue(fileName, path, true, null);
        }

        private static ValidationIssue typeYaml(final String fileName, final String path, final String expectedType) {
            return new ValidationIssue(fileName, path, false, expectedType);
        }

        private static ValidationIssue missingJson(final String fileName, final String path) {
            return new ValidationIssue(fileName, path, true, null);
        }

        private static ValidationIssue typeJson(final String fileName, final String path, final String expectedType) {
            return new ValidationIssue(fileName, path, false, expectedType);
        }
    }
}
