/*
 * Picks one language file from the Settings.Language value in languageFile and exposes it through
 * getLangFile. loadFiles must run first, since languageFile is read here.
 */
package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;

public class LoadLanguageFile {
	/**
	 * Stays null until loadLanguageFile succeeds at least once.
	 */
	public static YamlConfiguration langConfig;
	
	public static final Set<String> ALLOWED_LANGUAGES = Collections.unmodifiableSet(new HashSet<>(
			Arrays.asList("en", "pl", "de", "fi", "ru", "ua")
	));
	
	public static void loadLanguageFile() {
		try {
			// If languageFile is still null, this throws. The catch logs the error and langConfig
			// keeps its previous value.
			String rawLang = languageFile.getString("Settings.Language", "en");
			
			// The value is normalised before the check, so " PL " becomes "pl" and is accepted.
			String language = rawLang == null ? "en" : rawLang.trim().toLowerCase(Locale.ROOT);
			
			// An unknown code such as "es" prints a console warning and falls back to English.
			if (!ALLOWED_LANGUAGES.contains(language)) {
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid language setting: §e'" + language + "'. §cDefaulting to 'en'.");
				language = "en";
			}
			
			langConfig = YamlConfiguration.loadConfiguration(new File(new File(getInstance().getDataFolder(), "Lang"), language + ".yml"));
		} catch (Throwable throwable) {
			// Index 2 of the stack trace is the method that called loadLanguageFile, so the error
			// is logged under the caller's class name.
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
	
	public static YamlConfiguration getLangFile() {
		return langConfig;
	}
}
