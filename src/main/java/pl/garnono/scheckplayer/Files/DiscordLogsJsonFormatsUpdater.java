/*
 * Keeps Settings/DiscordLogsJsonFormats.json in the data folder in step with the bundled resource
 * of the same name. updateJson merges the bundled defaults into the current contents and publishes
 * the result in Variables.discordLogsJsonFormatsFile. It rewrites the file only when the merge
 * changed something or the text differs, and backs up a file that differs from the defaults first.
 * The defaults are loaded once into a static field; updateJson sets the file path itself if the
 * constructor has not run.
 */
package pl.garnono.scheckplayer.Files;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class DiscordLogsJsonFormatsUpdater {

    public static File jsonFile;

    private static final String RESOURCE_PATH = "Settings/DiscordLogsJsonFormats.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final JsonParser PARSER = new JsonParser();

    /**
     * Set after the first load attempt, including to the empty object used when the resource is
     * missing or unreadable; an empty value makes each later updateJson return false.
     */
    private static JsonObject defaultJson;

    public DiscordLogsJsonFormatsUpdater() {
        File folder = new File(Variables.getInstance().getDataFolder(), "Settings");
        jsonFile = new File(folder, "DiscordLogsJsonFormats.json");
        ensureDefaultJsonLoaded();
    }

    public static boolean updateJson() {
        try {
            ensureJsonFile();

            JsonObject defaults = ensureDefaultJsonLoaded();
            if (defaults == null || defaults.entrySet().isEmpty()) {
                return false;
            }

            JsonObject current = readCurrentJson();
            // A one-element array lets the recursive calls set one shared flag.
            boolean[] localChanged = new boolean[]{false};
            JsonObject merged = mergeRecursive(defaults, current, localChanged);
            boolean changed = localChanged[0];

            // The merged object is published before the write below, so it is in place even if
            // writing later fails.
            Variables.discordLogsJsonFormatsFile = merged;

            String oldContent = "";
            if (jsonFile.exists()) {
                oldContent = new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8);
            }

            String newContent = GSON.toJson(merged) + System.lineSeparator();

            // The file is left as it is only when no key was added, replaced or dropped and the
            // pretty-printed text, including the trailing line separator, already matches exactly.
            if (!changed && oldContent.equals(newContent)) {
                return false;
            }

            // only back up files that differ from the bundled defaults
            boolean oldIsCustomized = jsonFile.isFile() && !oldContent.trim().isEmpty() && !isSameJson(oldContent, defaults);
            // The backup's result is not checked, so the rewrite goes ahead even when no copy was
            // made.
            if (oldIsCustomized) {
                BackupFiles.createBackup(jsonFile);
            }

            Files.createDirectories(jsonFile.toPath().getParent());

            // FileOutputStream truncates the file, so the merged text replaces all old contents.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(jsonFile), StandardCharsets.UTF_8)) {
                writer.write(newContent);
            }

            return true;
        } catch (Throwable e) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, e);
            return false;
        }
    }

    private static void ensureJsonFile() {
        if (jsonFile == null) {
            File folder = new File(Variables.getInstance().getDataFolder(), "Settings");
            jsonFile = new File(folder, "DiscordLogsJsonFormats.json");
        }
    }

    private static JsonObject ensureDefaultJsonLoaded() {
        if (defaultJson != null) {
            return defaultJson;
        }

        try (InputStream inputStream = Variables.getInstance().getResource(RESOURCE_PATH)) {
            if (inputStream == null) {
                defaultJson = new JsonObject();
                return defaultJson;
            }

            try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                JsonElement element = PARSER.parse(reader);
                defaultJson = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            }
        } catch (Throwable e) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, e);
            defaultJson = new JsonObject();
        }

        return defaultJson;
    }

    private static JsonObject readCurrentJson() {
        // The in-memory object takes precedence over the file, so once it is set, edits to the
        // file on disk are not read here.
        if (Variables.discordLogsJsonFormatsFile != null) {
            return Variables.discordLogsJsonFormatsFile;
        }

        if (jsonFile == null || !jsonFile.isFile()) {
            return new JsonObject();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(jsonFile), StandardCharsets.UTF_8)) {
            JsonElement element = PARSER.parse(reader);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (Throwable e) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            LoggerUtils.loggerUtility(className, e);
            return new JsonObject();
        }
    }

    /**
     * Builds a new object with the defaults' keys in their order. A key keeps its current value
     * when both values are objects (merged recursively), both arrays or both primitives; otherwise
     * it takes a copy of the default and sets the flag. Keys present only in current are dropped
     * and also set the flag. Example: defaults {"a":1,"b":{"c":"x"}} and current
     * {"a":"y","b":5,"z":true} give {"a":"y","b":{"c":"x"}}, with the flag set because "b" changed
     * kind and "z" was dropped.
     */
    private static JsonObject mergeRecursive(JsonObject defaults, JsonObject current, boolean[] changedFlag) {
        JsonObject merged = new JsonObject();
        JsonObject source = current == null ? new JsonObject() : current;

        for (Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            String key = entry.getKey();
            JsonElement defaultValue = entry.getValue();
            JsonElement currentValue = source.get(key);

            // A JSON null counts as missing and is replaced by the default.
            if (currentValue == null || currentValue.isJsonNull()) {
                merged.add(key, copyJsonElement(defaultValue));
                changedFlag[0] = true;
                continue;
            }

            if (defaultValue.isJsonObject()) {
                if (currentValue.isJsonObject()) {
                    merged.add(key, mergeRecursive(defaultValue.getAsJsonObject(), currentValue.getAsJsonObject(), changedFlag));
                } else {
                    merged.add(key, copyJsonElement(defaultValue));
                    changedFlag[0] = true;
                }
                continue;
            }

            // Any two primitives count as the same kind, so a string is kept where the default is
            // a number or boolean.
            if (isSameJsonType(defaultValue, currentValue)) {
                merged.add(key, copyJsonElement(currentValue));
            } else {
                merged.add(key, copyJsonElement(defaultValue));
                changedFlag[0] = true;
            }
        }

        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            if (!defaults.has(entry.getKey())) {
                changedFlag[0] = true;
            }
        }

        return merged;
    }

    private static boolean isSameJson(String json, JsonObject defaults) {
        try {
            JsonElement element = PARSER.parse(json);
            // The check compares pretty-printed text, so the same keys in a different order count
            // as different.
            return element != null && element.isJsonObject() && GSON.toJson(element).equals(GSON.toJson(defaults));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static JsonElement copyJsonElement(JsonElement element) {
        // Serializing and parsing again builds a separate tree, so the merged result shares no
        // nodes with the cached defaults or the current object.
        return PARSER.parse(GSON.toJson(element));
    }

    private static boolean isSameJsonType(JsonElement defaultValue, JsonElement currentValue) {
        return (defaultValue.isJsonArray() && currentValue.isJsonArray())
                || (defaultValue.isJsonPrimitive() && currentValue.isJsonPrimitive())
                || (defaultValue.isJsonNull() && currentValue.isJsonNull());
    }

}
