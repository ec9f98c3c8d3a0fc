/*
 * Maps the words a user types for command arguments to fixed lower-case canonical names, and maps
 * canonical names back to alias lists read from the YAML settings under BASE_PATH. The static
 * block registers each main word and the sub words of some main words, then builds a snapshot with
 * no config, so each word starts as its own only alias. The lookup methods call ensureLoaded,
 * which rebuilds the snapshot from Variables.globalFileFile once that config is non-null.
 * normalizeArguments and normalizeSub resolve typed input, the expand methods produce suggestion
 * lists, and replaceArgumentPlaceholders fills %arg-…% and %args-…% tokens in messages.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public final class CommandArgumentAliases {
    /**
     * Main words are read from BASE_PATH.Main.<YamlKey> and sub words from
     * BASE_PATH.<main>.<YamlKey>, for example Settings.Command-Arg-Aliases.timer.Add.
     */
    private static final String BASE_PATH = "Settings.Command-Arg-Aliases";
    /**
     * Canonical main word to YAML key, written only by the static block; insertion order decides
     * build order and the order in which placeholders are replaced.
     */
    private static final Map<String, String> MAIN_KEYS = new LinkedHashMap<>();
    /**
     * Canonical main word to a map of canonical sub word to YAML key; only mains with registered
     * subs have an entry.
     */
    private static final Map<String, Map<String, String>> SUB_KEYS = new LinkedHashMap<>();
    /**
     * Replaced as a whole by reload, so a reader gets either the old or the new alias set, never a
     * mix.
     */
    private static volatile AliasSnapshot snapshot;
    /**
     * Set only when reload ran with a non-null config; while false, ensureLoaded keeps retrying.
     */
    private static volatile boolean loadedFromConfig = false;

    static {
        registerMain("start", "Start");
        registerMain("afk", "Afk");
        registerMain("stop", "Stop");
        registerMain("confess", "Confess");
        registerMain("reload", "Reload");
        registerMain("list", "List");
        registerMain("confirm", "Confirm");
        registerMain("stopall", "StopAll");
        registerMain("timer", "Timer");
        registerMain("version", "Version");
        registerMain("offline", "Offline");
        registerMain("info", "Info");
        registerMain("knockback", "KnockBack");
        registerMain("spec", "Spec");
        registerMain("brand", "Brand");
        registerMain("troll", "Troll");

        registerSub("timer", "continue", "Continue");
        registerSub("timer", "stop", "Stop");
        registerSub("timer", "add", "Add");
        registerSub("timer", "set", "Set");

        registerSub("offline", "--remove", "Remove");
        registerSub("offline", "--info", "Info");
        registerSub("offline", "--start", "Start");

        registerSub("afk", "--remove", "Remove");

        registerSub("troll", "crash", "Crash");
        registerSub("troll", "invclear", "InvClear");
        registerSub("troll", "pumpkin", "Pumpkin");
        registerSub("troll", "randomtp", "RandomTp");
        registerSub("troll", "rotatemouse", "RotateMouse");
        registerSub("troll", "spam", "Spam");
        registerSub("troll", "launch", "Launch");
        registerSub("troll", "down", "Down");
        registerSub("troll", "nearby", "Nearby");
        registerSub("troll", "invdirt", "InvDirt");
        registerSub("troll", "apple", "Apple");
        registerSub("troll", "dropitems", "DropItems");

        // Built without config, so each canonical word maps to itself until the real settings are
        // read.
        snapshot = buildSnapshot(null);
    }

    private CommandArgumentAliases() {
    }

    /**
     * If the config is still null, this restores the default snapshot and leaves loadedFromConfig
     * false, so a later ensureLoaded tries again.
     */
    public static void reload() {
        FileConfiguration config = Variables.globalFileFile;
        snapshot = buildSnapshot(config);
        loadedFromConfig = (config != null);
    }

    /**
     * Returns a new array and leaves the caller's array unchanged; null or empty input is returned
     * as it is. The sub word sits at index 1 for timer and offline and at index 2 for afk and
     * troll, the same positions as getSubArgumentIndex. Example: with "t" configured for Timer and
     * "plus" for Add, ["T", "plus"] becomes ["timer", "add"].
     */
    public static String[] normalizeArguments(String[] args) {
        if (args == null || args.length == 0) return args;
        ensureLoaded();

        String[] normalized = args.clone();
        String main = normalizeMain(args[0]);
        normalized[0] = main;

        if (args.length > 1 && ("timer".equals(main) || "offline".equals(main))) {
            normalized[1] = normalizeSub(main, args[1]);
        }
        if (args.length > 2 && ("afk".equals(main) || "troll".equals(main))) {
            normalized[2] = normalizeSub(main, args[2]);
        }
        return normalized;
    }

    /**
     * Input is trimmed and lower-cased before lookup. Example: if Timer is configured only as
     * "czas", "czas" gives "timer", "timer" gives "", and an unregistered "foo" comes back as
     * "foo".
     */
    public static String normalizeMain(String raw) {
        ensureLoaded();
        String key = normalize(raw);
        String canonical = snapshot.mainLookup.get(key);
        if (canonical != null) return canonical;
        // A canonical name that is not among the configured aliases is rejected
        return MAIN_KEYS.containsKey(key) ? "" : key;
    }

    /**
     * A main word with no sub group returns the normalized raw word. Within a group, the same rule
     * as normalizeMain applies: an alias resolves, a registered canonical that is not configured
     * gives "", and anything else passes through lower-cased.
     */
    public static String normalizeSub(String main, String raw) {
        ensureLoaded();
        String mainKey = normalize(main);
        String subKey = normalize(raw);
        Map<String, String> lookup = snapshot.subLookup.get(mainKey);
        if (lookup == null) return subKey;
        String canonical = lookup.get(subKey);
        if (canonical != null) return canonical;
        Map<String, String> definedSubCommands = SUB_KEYS.get(mainKey);
        return (definedSubCommands != null && definedSubCommands.containsKey(subKey)) ? "" : subKey;
    }

    /**
     * For each canonical, appends its configured aliases in config order and skips any whose
     * lower-case form was already added. Unregistered canonicals add nothing. Example: ["start",
     * "stop"] with Start set to "Start, begin" gives ["Start", "begin", "stop"].
     */
    public static List<String> expandMainArguments(Collection<String> canonicalArgs) {
        ensureLoaded();
        List<String> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String canonical : canonicalArgs) {
            addAllUnique(out, seen, snapshot.mainSuggestions.get(normalize(canonical)));
        }
        return out;
    }

    /**
     * Works like expandMainArguments within one main's sub group; a main without subs gives an
     * empty list.
     */
    public static List<String> expandSubArguments(String main, Collection<String> canonicalArgs) {
        ensureLoaded();
        Map<String, List<String>> aliases = snapshot.subSuggestions.get(normalize(main));
        List<String> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String canonical : canonicalArgs) {
            addAllUnique(out, seen, aliases == null ? null : aliases.get(normalize(canonical)));
        }
        return out;
    }

    /**
     * With no user arguments, every %arg-…% token gets the first configured alias.
     */
    public static String replaceArgumentPlaceholders(String message) {
        if (message == null || message.indexOf("%arg") == -1) return message;
        return replaceArgumentPlaceholders(message, null);
    }

    public static String replaceArgumentPlaceholders(String message, String[] userArgs) {
        // Messages with no "%arg" return before ensureLoaded runs. For each registered word,
        // %arg-<key>% gets the alias the user actually typed when it matches that word, otherwise
        // the first alias, and %args-<key>% gets all aliases joined with ", ".
        if (message == null || message.indexOf("%arg") == -1) return message;
        ensureLoaded();

        String result = message;
        PlaceholderContext context = findPlaceholderContext(userArgs);
        for (String main : MAIN_KEYS.keySet()) {
            String active = main.equals(context.mainCanonical) ? context.mainAlias : null;
            result = replaceArgumentPlaceholder(result, main, snapshot.mainSuggestions.get(normalize(main)), active);
        }
        for (Map.Entry<String, Map<String, String>> group : SUB_KEYS.entrySet()) {
            Map<String, List<String>> aliases = snapshot.subSuggestions.get(group.getKey());
            if (aliases == null) continue;
            for (String sub : group.getValue().keySet()) {
                // Sub tokens use <main>-<sub> with leading dashes removed, so offline "--remove"
                // becomes %arg-offline-remove%.
                String key = group.getKey() + "-" + normalizePlaceholderPart(sub);
                String active = group.getKey().equals(context.subGroup)
                        && sub.equals(context.subCanonical)
                        ? context.subAlias : null;
                result = replaceArgumentPlaceholder(result, key, aliases.get(normalize(sub)), active);
            }
        }
        return result;
    }

    /**
     * After one successful load, no further automatic reload occurs; config changes need an
     * explicit reload().
     */
    private static void ensureLoaded() {
        if (loadedFromConfig || Variables.globalFileFile == null) return;
        reload();
    }

    /**
     * Every registered sub group gets an entry in subLookup and subSuggestions, even if empty;
     * findPlaceholderContext and replaceArgumentPlaceholders look groups up by main key.
     */
    private static AliasSnapshot buildSnapshot(FileConfiguration config) {
        Map<String, String> mainLookup = new LinkedHashMap<>();
        Map<String, List<String>> mainSuggestions = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : MAIN_KEYS.entrySet()) {
            addAliasSet(config, BASE_PATH + ".Main." + entry.getValue(), entry.getKey(), mainLookup, mainSuggestions);
        }

        Map<String, Map<String, String>> subLookup = new LinkedHashMap<>();
        Map<String, Map<String, List<String>>> subSuggestions = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> group : SUB_KEYS.entrySet()) {
            Map<String, String> groupLookup = new LinkedHashMap<>();
            Map<String, List<String>> groupSuggestions = new LinkedHashMap<>();
            for (Map.Entry<String, String> sub : group.getValue().entrySet()) {
                addAliasSet(config, BASE_PATH + "." + group.getKey() + "." + sub.getValue(), sub.getKey(), groupLookup, groupSuggestions);
            }
            subLookup.put(group.getKey(), groupLookup);
            subSuggestions.put(group.getKey(), groupSuggestions);
        }
        return new AliasSnapshot(mainLookup, mainSuggestions, subLookup, subSuggestions);
    }

    private static void addAliasSet(FileConfiguration config, String path, String canonical,
                                    Map<String, String> lookup, Map<String, List<String>> suggestions) {
        List<String> aliases = getAliases(config, path, canonical);
        for (String alias : aliases) {
            // If two canonicals list the same alias, the one registered first keeps it; for
            // example "s" under both Start and Stop resolves to start.
            lookup.putIfAbsent(normalize(alias), canonical);
        }
        // Suggestions keep the configured casing and are stored read-only, since they are handed
        // out directly.
        suggestions.put(normalize(canonical), Collections.unmodifiableList(aliases));
    }

    /**
     * Each configured string may hold several comma-separated aliases; parts are trimmed, blanks
     * are dropped and exact duplicates are removed case-sensitively. Example: "Stop, halt,Stop"
     * gives ["Stop", "halt"]; nothing configured gives [canonical].
     */
    private static List<String> getAliases(FileConfiguration config, String path, String canonical) {
        List<String> configured = getConfiguredAliases(config, path);
        Set<String> aliases = new LinkedHashSet<>();
        for (String value : configured) {
            if (value == null) continue;
            String[] parts = value.split(",");
            for (String part : parts) {
                if (!part.trim().isEmpty()) aliases.add(part.trim());
            }
        }
        if (aliases.isEmpty()) aliases.add(canonical);
        return new ArrayList<>(aliases);
    }

    /**
     * Accepts either a YAML list or a single string at the path; a missing path or null config
     * gives an empty list.
     */
    private static List<String> getConfiguredAliases(FileConfiguration config, String path) {
        if (config == null || !config.contains(path)) return Collections.emptyList();
        if (config.isList(path)) return config.getStringList(path);

        String value = config.getString(path);
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    /**
     * Deduplicates by trimmed lower-case form using the shared seen set, so an alias repeated
     * across canonicals appears only once; blank aliases are skipped.
     */
    private static void addAllUnique(List<String> out, Set<String> seen, Collection<String> aliases) {
        if (aliases == null) return;
        for (String alias : aliases) {
            String key = normalize(alias);
            if (!key.isEmpty() && seen.add(key)) out.add(alias);
        }
    }

    /**
     * If the first argument is not a known alias, the result is EMPTY and all placeholders fall
     * back to first aliases. mainAlias keeps the user's casing, only trimmed, so the message
     * repeats what was typed. Example: ["afk", "x", "--remove"] gives main afk and sub --remove
     * with subAlias "--remove".
     */
    private static PlaceholderContext findPlaceholderContext(String[] userArgs) {
        if (userArgs == null || userArgs.length == 0) return PlaceholderContext.EMPTY;

        String mainAlias = trim(userArgs[0]);
        String mainCanonical = snapshot.mainLookup.get(normalize(mainAlias));
        if (mainCanonical == null) return PlaceholderContext.EMPTY;

        String subGroup = null;
        String subCanonical = null;
        String subAlias = null;
        int subIndex = getSubArgumentIndex(mainCanonical);
        if (subIndex >= 0 && userArgs.length > subIndex) {
            Map<String, String> subLookup = snapshot.subLookup.get(mainCanonical);
            String typedSub = trim(userArgs[subIndex]);
            if (subLookup != null) {
                subCanonical = subLookup.get(normalize(typedSub));
                if (subCanonical != null) {
                    subGroup = mainCanonical;
                    subAlias = typedSub;
                }
            }
        }
        return new PlaceholderContext(mainCanonical, mainAlias, subGroup, subCanonical, subAlias);
    }

    /**
     * Must stay in step with the positions checked in normalizeArguments.
     */
    private static int getSubArgumentIndex(String mainCanonical) {
        if ("timer".equals(mainCanonical) || "offline".equals(mainCanonical)) return 1;
        if ("afk".equals(mainCanonical) || "troll".equals(mainCanonical)) return 2;
        return -1;
    }

    /**
     * Without aliases the tokens stay in the message untouched; a null or empty active alias falls
     * back to the first alias.
     */
    private static String replaceArgumentPlaceholder(String message, String key, List<String> aliases, String activeAlias) {
        if (aliases == null || aliases.isEmpty()) return message;
        String replacement = (activeAlias == null || activeAlias.isEmpty()) ? firstAlias(aliases) : activeAlias;
        String result = message.replace("%arg-" + key + "%", replacement);
        result = result.replace("%args-" + key + "%", joinAliases(aliases));
        return result;
    }

    /**
     * Returns the first alias that is non-blank after trimming, or "" if there is none.
     */
    private static String firstAlias(List<String> aliases) {
        for (String alias : aliases) {
            String clean = trim(alias);
            if (!clean.isEmpty()) return clean;
        }
        return "";
    }

    /**
     * Blank entries are skipped and the others are trimmed and joined with ", ".
     */
    private static String joinAliases(List<String> aliases) {
        StringBuilder result = new StringBuilder();
        for (String alias : aliases) {
            if (alias == null || alias.trim().isEmpty()) continue;
            if (result.length() > 0) result.append(", ");
            result.append(alias.trim());
        }
        return result.toString();
    }

    /**
     * Leading dashes are stripped repeatedly, so "--info" becomes "info".
     */
    private static String normalizePlaceholderPart(String raw) {
        String normalized = normalize(raw);
        while (normalized.startsWith("-")) normalized = normalized.substring(1);
        return normalized;
    }

    private static void registerMain(String canonical, String yamlKey) {
        MAIN_KEYS.put(canonical, yamlKey);
    }

    /**
     * Creates the group map on the first sub for a main, so that group keeps its registration
     * order.
     */
    private static void registerSub(String main, String canonical, String yamlKey) {
        SUB_KEYS.computeIfAbsent(main, ignored -> new LinkedHashMap<>()).put(canonical, yamlKey);
    }

    /**
     * Null becomes "" so lookups never get a null key; Locale.ROOT keeps lower-casing independent
     * of the server's default locale.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Records which main and sub word the user typed, as both canonical and typed form; subGroup
     * is set only when the sub word resolved.
     */
    private static final class PlaceholderContext {
        private static final PlaceholderContext EMPTY = new PlaceholderContext(null, null, null, null, null);

        private final String mainCanonical;
        private final String mainAlias;
        private final String subGroup;
        private final String subCanonical;
        private final String subAlias;

        private PlaceholderContext(String mainCanonical, String mainAlias,
                                   String subGroup, String subCanonical, String subAlias) {
            this.mainCanonical = mainCanonical;
            this.mainAlias = mainAlias;
            this.subGroup = subGroup;
            this.subCanonical = subCanonical;
            this.subAlias = subAlias;
        }
    }

    /**
     * Read-only view built by buildSnapshot: lookups map lower-case alias to canonical, and
     * suggestions map canonical to aliases in config order.
     */
    private static final class AliasSnapshot {
        private final Map<String, String> mainLookup;
        private final Map<String, List<String>> mainSuggestions;
        private final Map<String, Map<String, String>> subLookup;
        private final Map<String, Map<String, List<String>>> subSuggestions;

        private AliasSnapshot(Map<String, String> mainLookup, Map<String, List<String>> mainSuggestions,
                              Map<String, Map<String, String>> subLookup,
                              Map<String, Map<String, List<String>>> subSuggestions) {
            this.mainLookup = mainLookup;
            this.mainSuggestions = mainSuggestions;
            this.subLookup = subLookup;
            this.subSuggestions = subSuggestions;
        }
    }
}
