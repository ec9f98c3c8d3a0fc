/*
 * Records a plugin exception in two places: a YAML log file under the plugin data folder, named
 * after the source class, and a short colored summary on the server console. loggerUtility is the
 * single entry point. It resolves a source frame and a throw frame from the stack trace, finds the
 * root cause, formats an entry with buildLogEntry, appends it to the file, then prints the
 * summary. The placeholder helpers turn a missing frame, message or name into "Unknown", "No
 * message" or -1, so every field stays printable. Exceptions raised while logging are caught and
 * reduced to one console line.
 */
package pl.garnono.scheckplayer.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public class LoggerUtils {

    /**
     * Formats the time field of each file entry as hour:minute:second followed by day.month.year.
     */
    private static final DateTimeFormatter LOG_TIME_FORMATTER =
            DateTimeFormatter.ofPattern("HH:mm:ss | dd.MM.yyyy");

    /**
     * Error IDs go down to milliseconds, so two errors logged in the same millisecond get the same
     * ID. The ID is what links a console summary to its file entry.
     */
    private static final DateTimeFormatter ERROR_ID_FORMATTER =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    private static final String UNKNOWN_VALUE = "Unknown";
    /**
     * Section sign that starts a Minecraft legacy formatting code; the character after it picks
     * the color of the text that follows.
     */
    private static final String COLOR = "§";

    /**
     * Does nothing for a null throwable. The source is a fully qualified class name that picks
     * which stack frame to report, and it is ignored unless it starts with the plugin's own
     * package name.
     */
    public static void loggerUtility(String source, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        try {
            // Config problems that the validation helper recognizes and handles are not logged
            // here; a true return ends the method before any file or console output.
            if (ConfigValidationUtils.tryHandleRuntimeConfigIssue(throwable)) {
                return;
            }

            final LocalDateTime time = LocalDateTime.now();
            final String errorId = "ERR-" + time.format(ERROR_ID_FORMATTER);

            // The source frame is the plugin-side location and the throw frame is the top of the
            // stack. Both are null when the throwable carries no trace, and the getters below turn
            // null into placeholders.
            final StackTraceElement sourceElement = findSourceElement(source, throwable);
            final StackTraceElement throwElement = getThrowElement(throwable);
            final Throwable rootCause = getRootCause(throwable);

            // Without a frame, the source class falls back to the name passed in and the throw
            // class falls back to the exception's class name.
            final String sourceClass = getClassName(sourceElement, source);
            final String sourceSimpleClass = getSimpleClassName(sourceClass);
            final String sourceMethod = getMethodName(sourceElement);
            final int sourceLine = getLineNumber(sourceElement);

            final String throwClass = getClassName(throwElement, throwable.getClass().getName());
            final String throwSimpleClass = getSimpleClassName(throwClass);
            final String throwMethod = getMethodName(throwElement);
            final int throwLine = getLineNumber(throwElement);

            final Path logFolder = Variables.getInstance()
                    .getDataFolder()
                    .toPath()
                    .resolve("LogsErrors");

            // createDirectories also succeeds when the folder already exists, so running it on
            // every call is harmless.
            Files.createDirectories(logFolder);

            // One file per source class. For a nested class Foo$Bar the simple name is Foo$Bar,
            // and sanitizing turns it into Foo_Bar.yml.
            final Path logFile = logFolder.resolve(sanitizeFileName(sourceSimpleClass) + ".yml");
            // The absolute, normalized form is what appears in both the file entry and the console
            // summary.
            final Path logPath = logFile.toAbsolutePath().normalize();

            final String stackTraceString = stackTraceToString(throwable);
            final String result = buildLogEntry(
                    time,
                    errorId,
                    throwable,
                    rootCause,
                    sourceClass,
                    sourceMethod,
                    sourceLine,
                    throwClass,
                    throwMethod,
                    throwLine,
                    logPath,
                    stackTraceString
            );

            // CREATE makes the file on the first error from that class, and APPEND adds each later
            // entry at the end instead of overwriting it.
            final OpenOption[] options = {
                    StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    StandardOpenOption.APPEND
            };

            Files.write(logFile, result.getBytes(StandardCharsets.UTF_8), options);

            // This blank line and the one at the end set the summary block apart from other
            // console output.
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cError ID: " +
                            COLOR + "6" + errorId
            );

            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cPlugin source: " +
                            COLOR + "6" + sourceSimpleClass +
                            COLOR + "e#" +
                            COLOR + "6" + sourceMethod + " " +
                            COLOR + "7(Line: " + sourceLine + ")"
            );

            // The throw point is printed only when it differs from the source frame by class or
            // line. An exception thrown directly in plugin code therefore shows a single location.
            if (!sourceClass.equals(throwClass) || sourceLine != throwLine) {
                Bukkit.getConsoleSender().sendMessage(
                        Variables.pluginName + " " +
                                COLOR + "8- " +
                                COLOR + "cThrow point: " +
                                COLOR + "6" + throwSimpleClass +
                                COLOR + "e#" +
                                COLOR + "6" + throwMethod + " " +
                                COLOR + "7(Line: " + throwLine + ")"
                );
            }

            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cType: " +
                            COLOR + "6" + throwable.getClass().getSimpleName() + " " +
                            COLOR + "7- " +
                            COLOR + "e" + safeMessage(throwable.getMessage())
            );

            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cRoot cause: " +
                            COLOR + "6" + rootCause.getClass().getSimpleName() + " " +
                            COLOR + "7- " +
                            COLOR + "e" + safeMessage(rootCause.getMessage())
            );

            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cLog file: " +
                            COLOR + "6" + logPath.getFileName()
            );

            // Backslashes become forward slashes, so Windows paths print in the same form as other
            // paths.
            Bukkit.getConsoleSender().sendMessage(
                    Variables.pluginName + " " +
                            COLOR + "8- " +
                            COLOR + "cLog path: " +
                            COLOR + "6" + logPath.toString().replace("\\", "/")
            );

            Bukkit.getConsoleSender().sendMessage("");

        } catch (Exception loggerException) {
            // Any Exception raised while resolving, writing or printing lands here, and only its
            // message is printed. The inner catch drops a failure of the console itself, so
            // nothing propagates to the caller.
            try {
                Bukkit.getConsoleSender().sendMessage(
                        Variables.pluginName + " " +
                                COLOR + "8- " +
                                COLOR + "cLoggerUtility failed: " +
                                COLOR + "e" + safeMessage(loggerException.getMessage())
                );
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Produces one YAML document per error. It opens with --- so that appended entries form a
     * multi-document stream, and it ends with a blank line. Free-text values that may hold quotes,
     * colons or newlines (messages, server version, log path, OS string) go through escapeYaml;
     * the other values are written as they are.
     */
    private static String buildLogEntry(LocalDateTime time,
                                        String errorId,
                                        Throwable throwable,
                                        Throwable rootCause,
                                        String sourceClass,
                                        String sourceMethod,
                                        int sourceLine,
                                        String throwClass,
                                        String throwMethod,
                                        int throwLine,
                                        Path logPath,
                                        String stackTraceString) {

        StringBuilder builder = new StringBuilder();

        builder.append("---").append('\n');
        builder.append("error-id: ").append(errorId).append('\n');
        builder.append("time: ").append(time.format(LOG_TIME_FORMATTER)).append('\n');

        builder.append("plugin: ")
                .append(safeValue(Variables.getInstance().getDescription().getName()))
                .append('\n');

        builder.append("plugin-version: ")
                .append(safeValue(Variables.getInstance().getDescription().getVersion()))
                .append('\n');

        builder.append("server: ")
                .append(safeValue(Bukkit.getServer().getName()))
                .append('\n');

        builder.append("server-version: ")
                .append(escapeYaml(safeValue(Bukkit.getServer().getVersion())))
                .append('\n');

        builder.append("thread: ")
                .append(safeValue(Thread.currentThread().getName()))
                .append(" (id=")
                .append(Thread.currentThread().getId())
                .append(")")
                .append('\n');

        builder.append("exception-type: ")
                .append(safeValue(throwable.getClass().getName()))
                .append('\n');

        builder.append("exception-message: ")
                .append(escapeYaml(safeMessage(throwable.getMessage())))
                .append('\n');

        builder.append("root-cause-type: ")
                .append(safeValue(rootCause.getClass().getName()))
                .append('\n');

        builder.append("root-cause-message: ")
                .append(escapeYaml(safeMessage(rootCause.getMessage())))
                .append('\n');

        builder.append("source-class: ")
                .append(safeValue(sourceClass))
                .append('\n');

        builder.append("source-method: ")
                .append(safeValue(sourceMethod))
                .append('\n');

        builder.append("source-line: ")
                .append(sourceLine)
                .append('\n');

        builder.append("throw-class: ")
                .append(safeValue(throwClass))
                .append('\n');

        builder.append("throw-method: ")
                .append(safeValue(throwMethod))
                .append('\n');

        builder.append("throw-line: ")
                .append(throwLine)
                .append('\n');

        builder.append("log-file: ")
                .append(safeValue(logPath.getFileName().toString()))
                .append('\n');

        builder.append("log-path: ")
                .append(escapeYaml(logPath.toString().replace("\\", "/")))
                .append('\n');

        builder.append("java-version: ")
                .append(safeValue(System.getProperty("java.version")))
                .append('\n');

        builder.append("os: ")
                .append(escapeYaml(
                        safeValue(System.getProperty("os.name"))
                                + " "
                                + safeValue(System.getProperty("os.version"))
                                + " ("
                                + safeValue(System.getProperty("os.arch"))
                                + ")"
                ))
                .append('\n');

        // The stack trace is written as a literal block scalar, with each line indented two spaces
        // so YAML keeps it verbatim. Splitting on an optional carriage return before each newline
        // also handles CRLF line endings.
        builder.append("stacktrace: |").append('\n');

        for (String line : stackTraceString.split("\\r?\\n")) {
            builder.append("  ").append(line).append('\n');
        }

        builder.append('\n');

        return builder.toString();
    }

    // Prefers the given source class, then the first frame from the plugin's own package, then the top frame
    private static StackTraceElement findSourceElement(String source, Throwable throwable) {
        // Returns null when the throwable has no frames, which makes the callers fall back to the
        // passed source name.
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        if (stackTrace == null || stackTrace.length == 0) {
            return null;
        }

        // The package comes from the class of the main plugin instance; any frame whose class name
        // starts with it counts as plugin code.
        String pluginPackage = Variables.getInstance().getClass().getPackage().getName();

        // A caller-supplied source outside the plugin package, or one not found in this trace,
        // falls through to the package scan below.
        if (source != null && !source.trim().isEmpty() && source.startsWith(pluginPackage)) {
            for (StackTraceElement element : stackTrace) {
                if (source.equals(element.getClassName())) {
                    return element;
                }
            }
        }

        for (StackTraceElement element : stackTrace) {
            if (element.getClassName() != null && element.getClassName().startsWith(pluginPackage)) {
                return element;
            }
        }

        // With no plugin frame at all, the top frame is used, which is where the throwable was
        // created.
        return stackTrace[0];
    }

    /**
     * Returns the top frame, which is where the throwable was created; returns null when the trace
     * is empty.
     */
    private static StackTraceElement getThrowElement(Throwable throwable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        if (stackTrace == null || stackTrace.length == 0) {
            return null;
        }

        return stackTrace[0];
    }

    /**
     * Follows getCause down to the innermost throwable, and the self check stops a throwable that
     * names itself as its cause. With no cause, the throwable itself is returned, so the
     * root-cause fields then repeat the exception fields.
     */
    private static Throwable getRootCause(Throwable throwable) {
        Throwable current = throwable;

        while (current.getCause() != null && current.getCause() != current) {
            current = current.getCause();
        }

        return current;
    }

    /**
     * printStackTrace writes the full trace, including causes, and the flush makes sure all
     * printed text has reached the StringWriter before it is read.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        throwable.printStackTrace(printWriter);
        printWriter.flush();

        return stringWriter.toString();
    }

    private static String getClassName(StackTraceElement element, String fallback) {
        if (element == null || element.getClassName() == null || element.getClassName().trim().isEmpty()) {
            return safeValue(fallback);
        }

        return element.getClassName();
    }

    private static String getMethodName(StackTraceElement element) {
        if (element == null || element.getMethodName() == null || element.getMethodName().trim().isEmpty()) {
            return UNKNOWN_VALUE;
        }

        return element.getMethodName();
    }

    /**
     * -1 marks a missing frame. A present frame can also report a negative number when line
     * information is unavailable.
     */
    private static int getLineNumber(StackTraceElement element) {
        if (element == null) {
            return -1;
        }

        return element.getLineNumber();
    }

    /**
     * Returns the text after the last dot, or the whole name when there is no dot; a blank name
     * becomes Unknown first.
     */
    private static String getSimpleClassName(String fullClassName) {
        String safeClassName = safeValue(fullClassName);
        int lastDotIndex = safeClassName.lastIndexOf('.');

        if (lastDotIndex < 0) {
            return safeClassName;
        }

        return safeClassName.substring(lastDotIndex + 1);
    }

    /**
     * Any character other than ASCII letters, digits, dot, underscore and hyphen becomes an
     * underscore, so a class name maps to a plain file name.
     */
    private static String sanitizeFileName(String fileName) {
        return safeValue(fileName).replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private static String safeMessage(String message) {
        if (message == null || message.trim().isEmpty()) {
            return "No message";
        }

        return message;
    }

    /**
     * Whitespace-only strings count as missing, just like null.
     */
    private static String safeValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return UNKNOWN_VALUE;
        }

        return value;
    }

    /**
     * Wraps the value in double quotes. Backslashes are doubled first, so the backslashes added
     * later for quotes and line breaks are not doubled again. For example, a"b becomes "a\"b", and
     * a two-line message stays on one line with \n between the parts.
     */
    private static String escapeYaml(String value) {
        String safeValue = safeValue(value);

        return "\""
                + safeValue
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                + "\"";
    }
}
