/*
 * Reloads the plugin's configuration and rebuilds the state derived from it, then reports the
 * elapsed milliseconds to the sender. Files load first, then aliases, command registration, file
 * auto-reload and validation. The language file and messages load only after that, so the closing
 * message uses the freshly loaded texts. Afterwards it restarts version checking and brings the
 * AFK maps and the IP-freeze set in line with the new settings.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Checkings.AutoCheckingVersion;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.FilesAutoReload;
import pl.garnono.scheckplayer.Files.LoadFiles;
import pl.garnono.scheckplayer.Files.LoadLanguageFile;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.ConfigValidationUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CommandReload {

    public static void commandReload(CommandSender sender) {
        try {
            // Start measuring time of reload
            long start = System.currentTimeMillis();

            // Load all configuration files
            LoadFiles.loadFiles();
            // YAML files are loaded before JSON ones, and both before anything below reads a
            // setting.
            LoadFiles.loadFilesJson();

            // Reload command aliases
            CommandArgumentAliases.reload();

            // Reload registered commands
            RegisterCommandsMethod.reloadRegisteredCommands();

            // Reload files auto-reload
            FilesAutoReload.reloadFilesAutoReload();

            // Validate configuration files
            ConfigValidationUtils.validateAll();

            // Load messages from the language file
            LoadLanguageFile.loadLanguageFile();
            // Messages are filled from the language file just loaded, so these two calls must stay
            // in this order.
            LoadMessages.loadMessages(LoadLanguageFile.getLangFile());

            // Validate configured language value
            String configLanguage = Variables.languageFile.getString("Settings.Language", "en");
            // The check compares exact strings, so a value such as "EN" is reported as invalid;
            // this block only sends a warning and changes no setting.
            List<String> validAvailableLanguages = Arrays.asList("en", "pl", "de", "fi", "ru", "ua");
            if (!validAvailableLanguages.contains(configLanguage)) {
                sender.sendMessage(Variables.pluginName + " §8- §cInvalid language detected: §e'"
                        + configLanguage + "'. §cUsing default language: §e'en'.");
            }

            // Any running version-check task is cancelled before a new one may be started, so
            // repeated reloads do not stack tasks.
            if (Variables.autoCheckVersionTask != null) {
                Variables.autoCheckVersionTask.cancel();
            }

            boolean autoCheckPlayers = Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Auto-Checking-New-Version-Players-Enabled");
            boolean autoCheckConsole = Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Auto-Checking-New-Version-Console-Enabled");

            // Start version checking if either option is enabled
            if (autoCheckPlayers || autoCheckConsole) {
                AutoCheckingVersion.autoCheckingVersion();
            }

            if (Variables.afkSystemFile.getBoolean("Afk-System.Enabled")) {
                // The seeding below runs only when afkStatusMap is empty; if entries already
                // exist, the current activity times are kept.
                boolean playerActivityEmpty = !Variables.afkStatusMap.isEmpty();
                if (!playerActivityEmpty) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Every online player starts as active, with the current time as both last
                        // activity and last move.
                        Variables.playerActivityMap.put(player.getName(), System.currentTimeMillis());
                        Variables.lastMoveMap.put(player.getName(), System.currentTimeMillis());
                        Variables.afkStatusMap.put(player.getName(), false);
                    }
                }
            } else {
                // Turning the AFK system off drops all tracked activity, move times and AFK flags.
                Variables.playerActivityMap.clear();
                Variables.lastMoveMap.clear();
                Variables.afkStatusMap.clear();
            }

            // The IP-freeze set is emptied only when that feature is disabled; while it stays
            // enabled, frozen entries survive the reload.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled")) {
                if (!Variables.playersByIPAllFreeze.isEmpty()) {
                    Variables.playersByIPAllFreeze.clear();
                }
            }

            // Stop measuring time of reload
            long reloadTime = System.currentTimeMillis() - start;

            // %mc% is replaced with the reload time in milliseconds, measured from before the
            // first file load.
            List<String> successfullyReloadMessage = LoadMessages.SuccessfullyReload.stream()
                    .map(msg -> ColorsUtils.c(msg.replace("%mc%", String.valueOf(reloadTime))))
                    .collect(Collectors.toList());
            successfullyReloadMessage.forEach(sender::sendMessage);

        } catch (Throwable throwable) {
            // Index 2 of the stack trace names the class that called this method.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
