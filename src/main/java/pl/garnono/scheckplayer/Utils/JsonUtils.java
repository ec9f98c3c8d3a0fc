/*
 * Parses JSON text with Gson into a root object. On any failure it prints a console report: the
 * file, JSON path, nearest key, line and column, a one-line message, and numbered context lines
 * with a caret under the error column. parseObject is the entry point. Error location and path are
 * pulled by regex from the exception's message chain, and a line of -1 suppresses the location,
 * the key lookup and the context. escapeJson and getJsonTemplate are separate helpers; the second
 * reads one key from the Discord log formats file and turns it back into JSON text.
 */
package pl.garnono.scheckplayer.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final JsonParser PARSER = new JsonParser();

    /**
     * Pulls "line N column M" out of a parser message, ignoring case.
     */
    private static final Pattern JSON_LOCATION_PATTERN =
            Pattern.compile("(?i)line\\s+(\\d+)\\s+column\\s+(\\d+)");
    /**
     * Captures a path token that starts with '$' and runs up to whitespace.
     */
    private static final Pattern JSON_PATH_PATTERN =
            Pattern.compile("(?i)path\\s+(\\$[^\\s\\r\\n]*)");
    /**
     * Captures a quoted key that is followed by a colon. Escaped characters such as \" inside the
     * key are allowed.
     */
    private static final Pattern JSON_KEY_PATTERN =
            Pattern.compile("\"((?:\\\\.|[^\"])*)\"\\s*:");

    private static final int CONTEXT_RADIUS = 2;

    private static final String DARK_GRAY = "§8";
    private static final String GRAY = "§7";
    private static final String WHITE = "§f";
    private static final String RED = "§c";

    /**
     * Escapes a string for safe JSON serialization.
     */
    public static String escapeJson(final String text) {
        // Null yields an empty string, not "null".
        if (text == null) return "";

        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. For example, a"b becomes a\"b.
        return text
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    /**
     * Checks whether JSON text contains a valid root JSON object.
     */
    public static boolean isValid(final String json, final String source) {
        // Any parse failure is also printed to the console, even when the caller only wants a yes
        // or no.
        return parseObject(json, source) != null;
    }

    /**
     * Parses JSON text into a root JSON object.
     * Prints a formatted error if parsing fails or root is not an object.
     */
    public static JsonObject parseObject(final String json, final String source) {
        if (json == null || json.trim().isEmpty()) {
            printJsonError(
                    json == null ? "" : json,
                    source,
                    "$",
                    1,
                    1,
                    "JSON file is empty."
            );
            return null;
        }

        try {
            final JsonElement element = PARSER.parse(json);

            // Input such as the bare literal null parses to JsonNull rather than failing.
            if (element == null || element.isJsonNull()) {
                printJsonError(
                        json,
                        source,
                        "$",
                        1,
                        1,
                        "JSON root is empty."
                );
                return null;
            }

            // An array or primitive root is rejected, and the reported position is its first
            // non-whitespace character.
            if (!element.isJsonObject()) {
                final JsonLocation location = findFirstTokenLocation(json);

                printJsonError(
                        json,
                        source,
                        "$",
                        location.line,
                        location.column,
                        "JSON root must be an object { ... }, found " + getJsonType(element) + "."
                );
                return null;
            }

            return element.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            final JsonErrorDetails details = parseErrorDetails(e);

            printJsonError(
                    json,
                    source,
                    details.path,
                    details.line,
                    details.column,
                    details.message
            );
            return null;
        } catch (IllegalStateException e) {
            final JsonErrorDetails details = parseErrorDetails(e);

            printJsonError(
                    json,
                    source,
                    details.path,
                    details.line,
                    details.column,
                    details.message
            );
            return null;
        } catch (Throwable e) {
            printJsonError(
                    json,
                    source,
                    "$",
                    -1,
                    -1,
                    e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()
            );
            return null;
        }
    }

    /**
     * Falls back to line and column -1 and path "$" when the message has neither pattern.
     */
    private static JsonErrorDetails parseErrorDetails(final Throwable throwable) {
        final String rawMessage = getBestMessage(throwable);

        int line = -1;
        int column = -1;
        String path = "$";

        final Matcher locationMatcher = JSON_LOCATION_PATTERN.matcher(rawMessage);
        if (locationMatcher.find()) {
            line = parseInt(locationMatcher.group(1), -1);
            column = parseInt(locationMatcher.group(2), -1);
        }

        final Matcher pathMatcher = JSON_PATH_PATTERN.matcher(rawMessage);
        if (pathMatcher.find()) {
            path = pathMatcher.group(1);
        }

        return new JsonErrorDetails(line, column, path, cleanupMessage(rawMessage));
    }

    private static String getBestMessage(final Throwable throwable) {
        String message = null;

        for (Throwable current = throwable; current != null; current = current.getCause()) {
            if (current.getMessage() != null && !current.getMessage().trim().isEmpty()) {
                message = current.getMessage();
            }
        }

        return message != null ? message : throwable.getClass().getSimpleName();
    }

    private static String cleanupMessage(final String message) {
        // Flattens multi-line messages so the error fits on one console line.
        return message
                .replace("\r", " ")
                .replace("\n", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    private static String getJsonType(final JsonElement element) {
        if (element.isJsonArray()) return "array";
        if (element.isJsonPrimitive()) return "primitive";
        if (element.isJsonObject()) return "object";
        if (element.isJsonNull()) return "null";
        return "unknown";
    }

    /**
     * Counts over the leading whitespace: '\n' starts a new line at column 1, and any other
     * whitespace character, tab or '\r' included, adds one column. All-whitespace text gives 1,1.
     */
    private static JsonLocation findFirstTokenLocation(final String json) {
        int line = 1;
        int column = 1;

        for (int i = 0; i < json.length(); i++) {
            final char current = json.charAt(i);

            if (!Character.isWhitespace(current)) {
                return new JsonLocation(line, column);
            }

            if (current == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }

        return new JsonLocation(1, 1);
    }

    private static void printJsonError(
            final String json,
            final String source,
            final String path,
            final int line,
            final int column,
            final String message
    ) {
        final String[] lines = splitLines(json);
        // The key lookup needs a positive line; without one, no "Near key" line is printed.
        final String nearestKey = line > 0 ? findNearbyJsonKey(lines, line) : null;

        Bukkit.getConsoleSender().sendMessage(
                Variables.pluginName + " " + DARK_GRAY + "- " + RED + "[JSON ERROR]"
        );

        sendBodyLine("File: " + WHITE + source);

        if (path != null && !path.isEmpty()) {
            sendBodyLine("Path: " + WHITE + path);
        }

        if (nearestKey != null) {
            sendBodyLine("Near key: " + WHITE + nearestKey);
        }

        if (line > 0 && column > 0) {
            sendBodyLine("Line: " + WHITE + line + DARK_GRAY + " (column " + column + ")");
        }

        sendBodyLine("Error: " + RED + message);

        printContext(lines, line, column);
    }

    private static String findNearbyJsonKey(final String[] lines, final int line) {
        final int start = Math.min(line - 1, lines.length - 1);
        final int end = Math.max(0, start - 8);

        for (int i = start; i >= end; i--) {
            final Matcher matcher = JSON_KEY_PATTERN.matcher(lines[i]);
            String key = null;

            while (matcher.find()) {
                key = matcher.group(1);
            }

            if (key != null) {
                return key;
            }
        }

        return null;
    }

    private static void printContext(
            final String[] lines,
            final int line,
            final int column
    ) {
        // A line outside the text prints no context at all.
        if (line <= 0 || line > lines.length) {
            return;
        }

        final int startLine = Math.max(1, line - CONTEXT_RADIUS);
        final int endLine = Math.min(lines.length, line + CONTEXT_RADIUS);

        sendBodyLine("Context:");

        for (int current = startLine; current <= endLine; current++) {
            final String prefix = current == line ? " -> " : "    ";
            final String numberedLine = prefix + current + ": ";

            Bukkit.getConsoleSender().sendMessage(
                    numberedLine + lines[current - 1]
            );

            if (current == line && column > 0) {
                final int markerSpaces = numberedLine.length() + Math.max(0, column - 1);

                Bukkit.getConsoleSender().sendMessage(
                        repeat(' ', markerSpaces) + RED + "^"
                );
            }
        }
    }

    private static void sendBodyLine(final String message) {
        Bukkit.getConsoleSender().sendMessage(" " + GRAY + message);
    }

    private static String[] splitLines(final String text) {
        // CRLF and lone CR are treated as the same line break. The -1 limit keeps trailing empty
        // strings, so a final newline still counts as a line.
        final String normalized = text == null ? "" : text
                .replace("\r\n", "\n")
                .replace('\r', '\n');

        return normalized.split("\n", -1);
    }

    /**
     * Non-numeric or overflowing text returns the fallback instead of throwing.
     */
    private static int parseInt(final String value, final int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static String repeat(final char character, final int count) {
        if (count <= 0) return "";

        final StringBuilder builder = new StringBuilder(count);

        for (int i = 0; i < count; i++) {
            builder.append(character);
        }

        return builder.toString();
    }

    /**
     * Returns null when the root object for filePath cannot be obtained, the key is absent, or its
     * value is JSON null. Otherwise the value is turned back into compact JSON text by Gson.
     */
    public static String getJsonTemplate(final String filePath, final String key) {
        final JsonObject root = ConfigValidationUtils.getRequiredJsonObject(Variables.discordLogsJsonFormatsFile, "DiscordLogsJsonFormats.json", filePath);

        if (root == null) {
            return null;
        }

        final JsonElement element = root.get(key);

        if (element == null || element.isJsonNull()) {
            return null;
        }

        return GSON.toJson(element);
    }

    /**
     * A 1-based line and column pair used to point at the first token of the root value.
     */
    private static final class JsonLocation {

        private final int line;
        private final int column;

        private JsonLocation(final int line, final int column) {
            this.line = line;
            this.column = column;
        }
    }

    /**
     * The error location, path and cleaned message taken from a parser exception. Line and column
     * are -1 when they were not found.
     */
    private static final class JsonErrorDetails {

        private final int line;
        private final int column;
        private final String path;
        private final String message;

        private JsonErrorDetails(
                final int line,
                final int column,
                final String path,
                final String message
        ) {
            this.line = line;
            this.column = column;
            this.path = path;
            this.message = message;
        }
    }
}
