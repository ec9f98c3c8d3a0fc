/*
 * Appends a report for a caught throwable to a per-class file under a LogsErrors folder in the
 * plugin data folder, then tells the console where it went. The class and line come from the
 * throwable's own top stack frame.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;

public class LoggerUtility {

    public static void loggerUtility(final String inputClass, final Throwable throwable) {
        // Any exception during logging is swallowed by the outer catch, so callers never receive a
        // failure from this method.
        try {

            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            String className = "Unknown Class";
            int lineNumber = -1;

            // An empty stack trace keeps "Unknown Class" and line -1, and the file then becomes
            // "Unknown Class.yml".
            if (stackTraceElements.length > 0) {
                StackTraceElement element = stackTraceElements[0];
                className = element.getClassName();
                lineNumber = element.getLineNumber();
            }

            // Extract the simple class name
            String simpleClassName = className.substring(className.lastIndexOf('.') + 1);
            // "a.b.Foo" gives "Foo.yml". A name with no dot gives lastIndexOf -1 plus 1, so
            // substring(0) keeps the whole name.
            String filePath = simpleClassName + ".yml";

            // Prepare the log file
            File logsFolder = new File(Variables.getInstance().getDataFolder(), "LogsErrors");
            if (!logsFolder.exists()) {
                logsFolder.mkdirs();
            }
            File logFile = new File(logsFolder, filePath);

            // Write to the log file
            try (PrintWriter pw = new PrintWriter(new FileWriter(logFile, true))) {
                // Times are formatted as hour:minute:second, then day.month.year, using the
                // server's default time zone.
                String currentTime = new SimpleDateFormat("HH:mm:ss | dd.MM.yyyy").format(new Date());
                String serverName = Bukkit.getServer().getName();
                String serverVersion = Bukkit.getServer().getVersion();
                // The FileWriter opens in append mode, so repeated errors from one class add to
                // the end of the same file.
                pw.println("[" + currentTime + "] [" + serverName + " " + serverVersion + "] " + throwable.toString());
                pw.println("Occurred at: " + className + " (Line: " + lineNumber + ")");
                throwable.printStackTrace(pw);

                // This console notice is sent only after the lines above were written. If opening
                // the file fails, the IOException catch skips it.
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cError in class: §6" + className + " at line: §6" + lineNumber + ". §cError logged to file: §6" + logFile.getAbsolutePath());
            } catch (IOException ignored) {
            }
        } catch (Exception ignored) {
        }
    }

}
