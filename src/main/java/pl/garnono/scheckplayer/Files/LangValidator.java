/*
 * Compares every .yml file in the plugin's Lang folder with the reference ru.yml and prints the
 * differences to the server console. validate first resolves the folder through init. It then
 * loads the reference twice: as a Bukkit YamlConfiguration for the checks, and as a YamlLineInfo
 * index built by a separate plain-text scan that only supplies line numbers and ordering. For each
 * other file it walks the reference keys in file order, checking presence, type and emptiness, and
 * then reports keys the reference lacks. Issues collect in a per-file list and end in summary
 * counts. The static folder and console fields are shared state set by init, so send prints
 * nothing until init has run.
 */
package pl.garnono.scheckplayer.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

/*
WHAT THIS FILE DOES:
Checks language YML files against ru.yml.

Validation rules:
1. If a key exists in ru.yml, it must exist in all other files.
2. Value type must match:
   - string -> string
   - list -> list
   - section -> section
3. String values must not be left empty if ru.yml has a non-empty value.
4. List values must keep their elements when possible.
   - empty lines inside lists are allowed;
   - changing an empty line to non-empty text is allowed;
   - changing non-empty text to empty text is an error only if ru.yml had non-empty text.
5. Extra keys that do not exist in ru.yml are reported.

Console output:
- Starts with a clear start message.
- Lists all missing keys.
- Lists all type problems.
- Lists empty string/list problems.
- Lists extra keys.
- Shows line numbers from YML files, so programmer can quickly find the place.
- At the end shows how many files were checked and how many contain problems.
*/
public class LangValidator {

    /**
     * The reference is opened by this exact name, but the loop in validate skips any file whose
     * name matches it ignoring case.
     */
    private static final String BASE_FILE_NAME = "ru.yml";

    /**
     * Minecraft legacy colour codes; send puts PREFIX before every message, and the others colour
     * parts inside a message.
     */
    private static final String PREFIX = "§b[LangValidator]§8 - ";
    private static final String OK = "§a";
    private static final String WARN = "§e";
    private static final String ERROR = "§c";
    private static final String INFO = "§7";
    private static final String VALUE = "§f";

    /**
     * Both are rebuilt on every init call; langFolder keeps its previous value, null at first,
     * when Variables.getInstance() returns null.
     */
    private static File langFolder;
    private static ConsoleCommandSender console;

    /**
     * Only prepares the static fields; the check itself runs through the static validate.
     */
    public LangValidator() {
        init();
    }

    public static void validate() {
        init();

        // path() turns a null folder into "unknown", so this message still prints when init could
        // not resolve the folder.
        if (langFolder == null || !langFolder.exists() || !langFolder.isDirectory()) {
            send(ERROR + "Папка Lang не найдена: " + path(langFolder));
            return;
        }

        File baseFile = new File(langFolder, BASE_FILE_NAME);
        if (!baseFile.exists() || !baseFile.isFile()) {
            send(ERROR + "Эталонный файл " + BASE_FILE_NAME + " не найден в: " + langFolder.getAbsolutePath());
            return;
        }

        // The name is lowercased before the suffix test, so ".YML" files also qualify; listFiles
        // returns null when the folder cannot be listed.
        File[] langFiles = langFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));
        if (langFiles == null) {
            send(ERROR + "Не удалось прочитать папку Lang: " + langFolder.getAbsolutePath());
            return;
        }

        // The parsed configuration carries no line numbers, so buildLineInfo rescans the raw text
        // to locate keys for the messages.
        YamlConfiguration baseConfig = YamlConfiguration.loadConfiguration(baseFile);
        YamlLineInfo baseInfo = buildLineInfo(baseFile);
        // Sorted by line so that issues for each file print in the order the keys appear in
        // ru.yml.
        List<String> referenceKeys = getReferenceKeys(baseConfig, baseInfo);

        send(OK + "Запуск проверки языковых файлов.");
        send(INFO + "Эталонный файл: " + VALUE + BASE_FILE_NAME);
        send(INFO + "Папка Lang: " + VALUE + langFolder.getAbsolutePath());

        int checkedFiles = 0;
        int okFiles = 0;
        int badFiles = 0;
        int totalIssues = 0;

        for (File targetFile : langFiles) {
            // Skips the reference so it is never compared with itself and is not counted in
            // checkedFiles.
            if (targetFile.getName().equalsIgnoreCase(BASE_FILE_NAME)) {
                continue;
            }

            checkedFiles++;
            ValidationResult result = validateTargetFile(baseConfig, baseInfo, referenceKeys, targetFile);
            // totalIssues sums individual issues, while badFiles counts a file once however many
            // issues it has.
            totalIssues += result.issues.size();

            if (!result.issues.isEmpty()) {
                badFiles++;
                send(INFO + "[" + targetFile.getName() + "] " + ERROR + "Найдено проблем: " + result.issues.size());
                for (String issue : result.issues) {
                    send(INFO + "  - " + issue);
                }
            } else {
                okFiles++;
                send(INFO + "[" + targetFile.getName() + "] " + OK + "OK. Все ключи из " + BASE_FILE_NAME + " присутствуют.");
            }
        }

        send(OK + "Проверка завершена. Проверено файлов: " + VALUE + checkedFiles);
        send(OK + "OK: " + VALUE + okFiles + INFO + " | " + ERROR + "С проблемами: " + VALUE + badFiles + INFO + " | " + WARN + "Всего проблем: " + VALUE + totalIssues);
    }

    /**
     * If Variables.getInstance() is null, langFolder is left untouched and validate then reports
     * the folder as not found.
     */
    private static void init() {
        console = Bukkit.getConsoleSender();
        if (Variables.getInstance() != null) {
            langFolder = new File(Variables.getInstance().getDataFolder(), "Lang");
        }
    }

    /**
     * missingSections is shared with comparePath. Reference keys come in line order, and on equal
     * lines the shorter prefix sorts first, so a section is always visited before its children.
     * Once "menu" is recorded missing, "menu.title" and "menu.items.a" are skipped instead of each
     * producing its own issue.
     */
    private static ValidationResult validateTargetFile(YamlConfiguration baseConfig,
                                                       YamlLineInfo baseInfo,
                                                       List<String> referenceKeys,
                                                       File targetFile) {
        ValidationResult result = new ValidationResult();
        YamlConfiguration targetConfig = YamlConfiguration.loadConfiguration(targetFile);
        YamlLineInfo targetInfo = buildLineInfo(targetFile);
        Set<String> missingSections = new HashSet<>();

        for (String key : referenceKeys) {
            if (isUnderMissingSection(key, missingSections)) {
                continue;
            }
            comparePath(baseConfig, targetConfig, baseInfo, targetInfo, key, missingSections, result.issues);
        }

        // Extra keys are found against the full reference key set, after all reference keys have
        // been checked.
        addExtraKeys(baseConfig, targetConfig, targetInfo, result.issues);
        return result;
    }

    /**
     * Order of checks matters: sections first, then presence, lists, strings, and finally a coarse
     * type-name comparison. A section with the wrong type is not added to missingSections, so if
     * the target has "menu: text" it gets one type issue for menu plus a missing-key issue for
     * each child of menu.
     */
    private static void comparePath(YamlConfiguration baseConfig,
                                   YamlConfiguration targetConfig,
                                   YamlLineInfo baseInfo,
                                   YamlLineInfo targetInfo,
                                   String path,
                                   Set<String> missingSections,
                                   List<String> issues) {
        // -1 when the text scan did not find the key; location and targetLocation then print "line
        // unknown".
        int baseLine = baseInfo.getKeyLine(path);
        int targetLine = targetInfo.getKeyLine(path);

        if (baseConfig.isConfigurationSection(path)) {
            if (!contains(targetConfig, path)) {
                missingSections.add(path);
                issues.add(ERROR + "Отсутствует секция: " + WARN + path + location(BASE_FILE_NAME, baseLine));
                return;
            }
            if (!targetConfig.isConfigurationSection(path)) {
                issues.add(ERROR + "Неверный тип: " + WARN + path + INFO + " ожидалась секция" + location(BASE_FILE_NAME, baseLine) + targetLocation(targetLine, "найдено " + typeOf(targetConfig, path)));
            }
            return;
        }

        if (!contains(targetConfig, path)) {
            issues.add(ERROR + "Отсутствует ключ: " + WARN + path + location(BASE_FILE_NAME, baseLine) + INFO + " ожидался тип " + typeOf(baseConfig, path));
            return;
        }

        if (baseConfig.isList(path)) {
            compareList(baseConfig, targetConfig, baseInfo, targetInfo, path, baseLine, targetLine, issues);
            return;
        }

        if (baseConfig.isString(path)) {
            compareString(baseConfig, targetConfig, path, baseLine, targetLine, issues);
            return;
        }

        // typeOf folds int, long and double into "number", so an int in the reference and a double
        // in the target pass, while a boolean against a number is reported.
        String baseType = typeOf(baseConfig, path);
        String targetType = typeOf(targetConfig, path);
        if (!baseType.equals(targetType)) {
            issues.add(ERROR + "Неверный тип: " + WARN + path + INFO + " ожидался " + baseType + location(BASE_FILE_NAME, baseLine) + targetLocation(targetLine, "найдено " + targetType));
        }
    }

    /**
     * Checks that the target is a list, reports each missing trailing element, then compares
     * elements pairwise by index. Target elements beyond the reference length are not reported.
     */
    private static void compareList(YamlConfiguration baseConfig,
                                    YamlConfiguration targetConfig,
                                    YamlLineInfo baseInfo,
                                    YamlLineInfo targetInfo,
                                    String path,
                                    int baseLine,
                                    int targetLine,
                                    List<String> issues) {
        if (!targetConfig.isList(path)) {
            issues.add(ERROR + "Неверный тип: " + WARN + path + INFO + " ожидался список" + location(BASE_FILE_NAME, baseLine) + targetLocation(targetLine, "найдено " + typeOf(targetConfig, path)));
            return;
        }

        List<?> baseList = baseConfig.getList(path);
        List<?> targetList = targetConfig.getList(path);

        // Guards against getList returning null; a null reference list has nothing to compare.
        if (baseList == null) {
            return;
        }
        if (targetList == null) {
            issues.add(ERROR + "Отсутствует список: " + WARN + path + location(BASE_FILE_NAME, baseLine));
            return;
        }

        // Example: reference of 3 items and target of 1 reports indices 1 and 2, shown 1-based as
        // [2] and [3].
        if (targetList.size() < baseList.size()) {
            for (int i = targetList.size(); i < baseList.size(); i++) {
                issues.add(ERROR + "Отсутствует элемент списка: " + WARN + path + "[" + (i + 1) + "]" + listLocation(BASE_FILE_NAME, baseInfo.getListItemLine(path, i), baseLine) + INFO + " значение из эталона: " + VALUE + shortValue(baseList.get(i)));
            }
        }

        int compareCount = Math.min(baseList.size(), targetList.size());
        for (int i = 0; i < compareCount; i++) {
            Object base = baseList.get(i);
            Object target = targetList.get(i);
            // Index lookups assume the scan recorded one line per "-" item in order; listLocation
            // falls back to the list key's own line when an item line is unknown.
            int sourceLine = baseInfo.getListItemLine(path, i);
            int currentLine = targetInfo.getListItemLine(path, i);

            // null counts as empty here, so a null or blank element on both sides is accepted.
            if (isEmptyString(base) && isEmptyString(target)) {
                continue;
            }

            // Only String reference elements are checked; number or map elements in the reference
            // are not compared at all.
            if (base instanceof String && !(target instanceof String)) {
                issues.add(ERROR + "Неверный тип элемента списка: " + WARN + path + "[" + (i + 1) + "]" + listLocation(BASE_FILE_NAME, sourceLine, baseLine) + targetLocation(currentLine, "найдено " + simpleType(target)));
                continue;
            }

            // After the type check above, target is a String here, so this fires only when a
            // non-blank reference line became blank or whitespace-only.
            if (base instanceof String && !((String) base).trim().isEmpty() && isEmptyString(target)) {
                issues.add(ERROR + "Пустой элемент списка: " + WARN + path + "[" + (i + 1) + "]" + listLocation(BASE_FILE_NAME, sourceLine, baseLine) + targetLocation(currentLine, "пустое значение") + INFO + " значение из эталона: " + VALUE + shortValue(base));
            }
        }
    }

    /**
     * Requires a string in the target; a blank or whitespace-only reference string accepts any
     * target string, including an empty one.
     */
    private static void compareString(YamlConfiguration baseConfig,
                                      YamlConfiguration targetConfig,
                                      String path,
                                      int baseLine,
                                      int targetLine,
                                      List<String> issues) {
        if (!targetConfig.isString(path)) {
            issues.add(ERROR + "Неверный тип: " + WARN + path + INFO + " ожидалась строка" + location(BASE_FILE_NAME, baseLine) + targetLocation(targetLine, "найдено " + typeOf(targetConfig, path)));
            return;
        }

        // The "" default covers a path that getString cannot resolve, so the emptiness test below
        // works on a non-null value.
        String baseValue = baseConfig.getString(path, "");
        String targetValue = targetConfig.getString(path, "");

        if (baseValue != null && !baseValue.trim().isEmpty() && (targetValue == null || targetValue.trim().isEmpty())) {
            issues.add(ERROR + "Пустое значение: " + WARN + path + location(BASE_FILE_NAME, baseLine) + targetLocation(targetLine, "пустое значение") + INFO + " значение из эталона: " + VALUE + shortValue(baseValue));
        }
    }

    /**
     * Every target path absent from the reference is reported, so an extra section yields one
     * issue for itself and one for each of its nested keys.
     */
    private static void addExtraKeys(YamlConfiguration baseConfig,
                                     YamlConfiguration targetConfig,
                                     YamlLineInfo targetInfo,
                                     List<String> issues) {
        Set<String> baseKeys = collectKeys(baseConfig);
        List<String> targetKeys = new ArrayList<>(collectKeys(targetConfig));
        // Keys with no known line get Integer.MAX_VALUE and sort last; ties are broken
        // alphabetically so the output order is repeatable.
        targetKeys.sort(Comparator.comparingInt((String key) -> targetInfo.getSortLine(key)).thenComparing(String::compareTo));

        for (String key : targetKeys) {
            if (!baseKeys.contains(key)) {
                issues.add(WARN + "Лишний ключ, которого нет в " + BASE_FILE_NAME + ": " + WARN + key + targetLocation(targetInfo.getKeyLine(key), "лишний ключ"));
            }
        }
    }

    private static List<String> getReferenceKeys(YamlConfiguration baseConfig, YamlLineInfo baseInfo) {
        Set<String> keys = collectKeys(baseConfig);
        List<String> result = new ArrayList<>(keys);
        result.sort(Comparator.comparingInt((String key) -> baseInfo.getSortLine(key)).thenComparing(String::compareTo));
        return result;
    }

    /**
     * LinkedHashSet keeps discovery order, with a parent before its children, and ignores repeated
     * paths.
     */
    private static Set<String> collectKeys(YamlConfiguration config) {
        Set<String> result = new LinkedHashSet<>();
        collectKeys(config, "", result);
        return result;
    }

    /**
     * Builds full dotted paths depth-first; a root key "menu" with child "title" adds "menu" and
     * then "menu.title".
     */
    private static void collectKeys(ConfigurationSection section, String prefix, Set<String> result) {
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            String path = prefix.isEmpty() ? key : prefix + "." + key;
            result.add(path);
            if (section.isConfigurationSection(key)) {
                collectKeys(section.getConfigurationSection(key), path, result);
            }
        }
    }

    /**
     * Approximates the YAML tree from indentation alone. The stack holds open keys, meaning keys
     * with nothing after the colon, and the top of the stack is the parent of the current line. It
     * records the first line of each dotted path and the lines of "-" items under the nearest open
     * key. Only spaces count as indentation.
     */
    private static YamlLineInfo buildLineInfo(File file) {
        YamlLineInfo result = new YamlLineInfo();
        Deque<KeyIndent> stack = new ArrayDeque<>();

        // Read as UTF-8; on an IOException the index built so far is returned, so later lookups
        // simply give unknown lines.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            int lineNumber = 0;

            while ((line = reader.readLine()) != null) {
                lineNumber++;
                String rawLine = line;
                String trimmed = rawLine.trim();

                // Blank and comment lines are skipped before any stack handling, so they never
                // close an open section.
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }

                int indent = countIndent(rawLine);

                // YAML allows "- item" at the same indent as its key, so items pop only strictly
                // deeper keys. With "lore:" at indent 2 and "  - a" also at indent 2, "lore" stays
                // on top and receives the item line.
                if (trimmed.startsWith("-")) {
                    while (!stack.isEmpty() && indent < stack.peek().indent) {
                        stack.pop();
                    }
                    if (!stack.isEmpty()) {
                        result.listItemLines.computeIfAbsent(stack.peek().path, key -> new ArrayList<>()).add(lineNumber);
                    }
                    continue;
                }

                // For a key, a sibling or shallower line closes earlier keys. With "menu:" at 0
                // and "  title: x" at 2 the path is "menu.title"; a later "other:" at 0 pops
                // "menu".
                while (!stack.isEmpty() && indent <= stack.peek().indent) {
                    stack.pop();
                }

                int colon = findKeyColon(trimmed);
                // No unquoted colon, or a colon at the very start, means the line is not a "key:"
                // line.
                if (colon <= 0) {
                    continue;
                }

                String key = trimQuotes(trimmed.substring(0, colon).trim());
                if (key.isEmpty() || key.startsWith("#")) {
                    continue;
                }

                String parentPath = stack.isEmpty() ? "" : stack.peek().path + ".";
                String fullPath = parentPath + key;
                // putIfAbsent keeps the first line when the same path appears more than once.
                result.keyLines.putIfAbsent(fullPath, lineNumber);

                String afterColon = trimmed.substring(colon + 1).trim();
                // Only keys with nothing or just a comment after the colon can own nested keys or
                // block list items, so only they are pushed. A key such as "a: [x]" is not pushed,
                // and its inline items are not indexed.
                if (afterColon.isEmpty() || afterColon.startsWith("#")) {
                    stack.push(new KeyIndent(indent, fullPath));
                }
            }
        } catch (IOException exception) {
            send(ERROR + "Could not read line numbers for " + file.getName() + ": " + exception.getMessage());
        }

        return result;
    }

    /**
     * Returns the first colon outside single or double quotes. For "'a:b': x", the quote opens at
     * 0, the colon at 2 is ignored, the quote closes at 4, and 5 is returned.
     */
    private static int findKeyColon(String trimmed) {
        boolean singleQuoted = false;
        boolean doubleQuoted = false;

        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c == '\'' && !doubleQuoted) {
                singleQuoted = !singleQuoted;
            } else if (c == '"' && !singleQuoted) {
                doubleQuoted = !doubleQuoted;
            } else if (c == ':' && !singleQuoted && !doubleQuoted) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Counts leading spaces only; a tab stops the count, so a tab-indented line reads as indent 0.
     */
    private static int countIndent(String line) {
        int result = 0;
        while (result < line.length() && line.charAt(result) == ' ') {
            result++;
        }
        return result;
    }

    /**
     * Treats a path as present if the configuration reports either a value or a section there.
     */
    private static boolean contains(YamlConfiguration config, String path) {
        return config.contains(path) || config.isConfigurationSection(path);
    }

    private static boolean isUnderMissingSection(String path, Set<String> missingSections) {
        for (String missing : missingSections) {
            // The appended "." stops a missing "menu" from also hiding a sibling such as
            // "menuExtra".
            if (path.startsWith(missing + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type names shown in messages and compared in comparePath's fallback; the section test
     * precedes the value tests, and anything unmatched is "value".
     */
    private static String typeOf(YamlConfiguration config, String path) {
        if (!contains(config, path)) {
            return "missing";
        }
        if (config.isConfigurationSection(path)) {
            return "section";
        }
        if (config.isList(path)) {
            return "list";
        }
        if (config.isString(path)) {
            return "string";
        }
        if (config.isBoolean(path)) {
            return "boolean";
        }
        if (config.isInt(path) || config.isLong(path) || config.isDouble(path)) {
            return "number";
        }
        return "value";
    }

    /**
     * Labels raw list elements; a Map element is named "section" to match typeOf's wording.
     */
    private static String simpleType(Object value) {
        if (value == null) {
            return "missing";
        }
        if (value instanceof String) {
            return "string";
        }
        if (value instanceof List<?>) {
            return "list";
        }
        if (value instanceof Map<?, ?>) {
            return "section";
        }
        if (value instanceof Boolean) {
            return "boolean";
        }
        if (value instanceof Number) {
            return "number";
        }
        return "value";
    }

    /**
     * null is treated as empty as well as blank or whitespace-only strings.
     */
    private static boolean isEmptyString(Object value) {
        return value == null || (value instanceof String && ((String) value).trim().isEmpty());
    }

    /**
     * Strips only a matching pair at both ends, so "'key'" becomes "key" while a mixed pair such
     * as '"key\'' is returned unchanged.
     */
    private static String trimQuotes(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '\'' && last == '\'') || (first == '"' && last == '"')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    private static String location(String fileName, int line) {
        // Any non-positive line, including the -1 sentinel from YamlLineInfo, prints as "line
        // unknown".
        return line > 0 ? INFO + " (" + fileName + ":" + line + ")" : INFO + " (" + fileName + ":line unknown)";
    }

    private static String listLocation(String fileName, int itemLine, int parentLine) {
        // Falls back to the list key's line when the item's own line was not found.
        int line = itemLine > 0 ? itemLine : parentLine;
        return location(fileName, line);
    }

    private static String targetLocation(int line, String reason) {
        return line > 0 ? INFO + " (target line " + line + ", " + reason + ")" : INFO + " (target line unknown, " + reason + ")";
    }

    /**
     * Line breaks are flattened to spaces. A 200-character value is cut to 117 characters plus
     * "...", giving 120.
     */
    private static String shortValue(Object value) {
        if (value == null) {
            return "null";
        }
        String text = String.valueOf(value).replace('\n', ' ').replace('\r', ' ').trim();
        if (text.length() > 120) {
            return text.substring(0, 117) + "...";
        }
        return text;
    }

    private static String path(File file) {
        return file == null ? "unknown" : file.getAbsolutePath();
    }

    /**
     * Messages are dropped silently while console is null, including the read error from
     * buildLineInfo.
     */
    private static void send(String message) {
        if (console != null) {
            console.sendMessage(PREFIX + message);
        }
    }

    /**
     * Holds one file's issue messages in the order they were found.
     */
    private static class ValidationResult {
        private final List<String> issues = new ArrayList<>();
    }

    /**
     * keyLines maps a dotted path to its first line; listItemLines maps a list key's path to its
     * item lines in file order.
     */
    private static class YamlLineInfo {
        private final Map<String, Integer> keyLines = new HashMap<>();
        private final Map<String, List<Integer>> listItemLines = new HashMap<>();

        private int getKeyLine(String path) {
            Integer line = keyLines.get(path);
            // -1 is the display sentinel that location turns into "line unknown".
            return line == null ? -1 : line;
        }

        private int getSortLine(String path) {
            Integer line = keyLines.get(path);
            // Integer.MAX_VALUE makes keys the scan did not find sort after all located keys.
            return line == null ? Integer.MAX_VALUE : line;
        }

        private int getListItemLine(String path, int index) {
            List<Integer> lines = listItemLines.get(path);
            // Out-of-range indexes, such as elements the scan did not match, return -1 instead of
            // throwing.
            if (lines == null || index < 0 || index >= lines.size()) {
                return -1;
            }
            return lines.get(index);
        }
    }

    /**
     * Stack entry pairing an open key's indentation with its full dotted path.
     */
    private static class KeyIndent {
        private final int indent;
        private final String path;

        private KeyIndent(int indent, String path) {
            this.indent = indent;
            this.path = path;
        }
    }
}
