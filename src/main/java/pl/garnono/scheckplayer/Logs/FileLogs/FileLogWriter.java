/*
 * Shared helpers for the file loggers, each reading a settings section whose name the caller
 * passes as params. Callers use formatTime, resolveLogFile and getLogFormats, then open
 * newPrintWriter and write one line per template. resolveLogFile also stores the path in the
 * shared Variables.logFile.
 */
package pl.garnono.scheckplayer.Logs.FileLogs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

final class FileLogWriter {
    /**
     * Holds one ThreadLocal per time pattern, because SimpleDateFormat is not thread-safe, so each
     * thread formats with its own instance. Entries are never removed.
     */
    private static final ConcurrentMap<String, ThreadLocal<SimpleDateFormat>> TIME_FORMATS = new ConcurrentHashMap<>();

    private FileLogWriter() {
    }

    static String formatTime(final String params) {
        String timeFormat = Variables.fileLogsFormatsFile.getString(params + ".Time");
        // A missing or blank pattern falls back to HH:mm:ss, giving stamps such as 14:05:09.
        if (timeFormat == null || timeFormat.trim().isEmpty()) {
            timeFormat = "HH:mm:ss";
        }
        return TIME_FORMATS.computeIfAbsent(timeFormat, FileLogWriter::newThreadLocalFormat).get().format(new Date());
    }

    private static ThreadLocal<SimpleDateFormat> newThreadLocalFormat(final String pattern) {
        return ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
    }

    static List<String> getLogFormats(final String params) {
        // With language "EN" and params "Target-Quit-Server-Logs-File", this reads
        // "EN.Target-Quit-Server-Logs-File.Description". A missing key yields an empty list, so
        // nothing is written.
        return Variables.fileLogsFormatsFile.getStringList(Variables.languageFile.getString("Settings.Language") + "." + params + ".Description");
    }

    static String resolveLogFile(final String params, final String fileName) {
        File logFolder;
        // When Path-Full-Enabled is set, the configured folder is used as given; otherwise the
        // logs go into a "Logs" folder under the plugin data folder.
        if (Variables.fileLogsFormatsFile.getBoolean(params + ".Path-Full-Enabled")) {
            logFolder = new File(Variables.fileLogsFormatsFile.getString(params + ".Path-Full"));
        } else {
            logFolder = new File(Variables.getInstance().getDataFolder(), "Logs");
        }
        ensureDirectory(logFolder);
        // The path is both returned and stored in the shared field, so that field holds the most
        // recently resolved log path.
        Variables.logFile = new File(logFolder, fileName).getAbsolutePath();
        return Variables.logFile;
    }

    static PrintWriter newPrintWriter(final String logFile) throws IOException {
        // The true flag opens the file in append mode, so entries accumulate. Buffered output
        // reaches the file only when the writer is flushed or closed, and callers close it with
        // try-with-resources.
        return new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
    }

    static void ensureDirectory(final File logFolder) {
        // The mkdirs result is ignored, so if folder creation fails, opening the file throws an
        // IOException instead.
        if (logFolder != null && !logFolder.exists()) {
            logFolder.mkdirs();
        }
    }
}
