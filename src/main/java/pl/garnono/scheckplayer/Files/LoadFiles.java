/*
 * Loads the plugin's YAML settings, language and troll-command files from the data folder into
 * shared static fields in Variables, and separately loads a JSON format file. Call loadFiles
 * before anything reads those fields, including LoadLanguageFile, which reads languageFile. Both
 * methods report nothing to the caller. On failure, any field not yet reached keeps its previous
 * value.
 */
package pl.garnono.scheckplayer.Files;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.JsonUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;

public class LoadFiles {
	
	/**
	 * Each load resolves its path against the plugin data folder, and the fields are assigned in
	 * order. If one step throws, the fields above it already hold fresh configurations while those
	 * below keep whatever they held before.
	 */
	public static void loadFiles() {
		try {
			// Bukkit's loadConfiguration returns an empty configuration for a missing or malformed
			// file rather than throwing, so a missing file shows up later as absent keys, not as
			// an error here.
			languageFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/Language.yml"));
			listenersFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/Listeners.yml"));
			commandArgVersionFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgVersion.yml"));
			commandArgConfessFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgConfess.yml"));
			commandArgConfirmFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgConfirm.yml"));
			commandArgTimerContinueFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgTimerContinue.yml"));
			commandArgListFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgList.yml"));
			commandArgStartFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgStart.yml"));
			commandArgStopAllFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgStopAll.yml"));
			commandArgStopFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgStop.yml"));
			commandArgTimerStopFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgTimerStop.yml"));
			commandArgTimerAddFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgTimerAdd.yml"));
			commandArgTimerSetFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgTimerSet.yml"));
			commandArgReloadFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgReload.yml"));
			placeholdersFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/Placeholders.yml"));
			reasonsFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/Reasons.yml"));
			verificationPlayersFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/VerificationPlayer.yml"));
			commandArgOfflineRemoveFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgOfflineRemove.yml"));
			commandArgOfflineInfoFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgOfflineInfo.yml"));
			commandArgOfflineStartFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgOfflineStart.yml"));
			commandArgInfoFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgInfo.yml"));
			commandArgKnockBackFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgKnockBack.yml"));
			commandArgSpecFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgSpec.yml"));
			commandArgBrandFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CmdArgBrand.yml"));
			afkSystemFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/AfkSystem.yml"));
			checkProximityFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/CheckProximity.yml"));
			timedMessagesFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/TimedMessages.yml"));
			triggerChatMessagesFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/TriggerChatMessages.yml"));
			setBlockBelowPlayerFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SetBlockBelowPlayer.yml"));
			globalFileFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/GlobalFile.yml"));
			worldGuardRegionsFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/WorldGuardRegions.yml"));
			fileLogsFormatsFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/FileLogsFormats.yml"));
			punishmentsFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/Punishments.yml"));
			// The six language files are loaded here unconditionally. Which one is actually used
			// is chosen separately by LoadLanguageFile from the Settings.Language value.
			langDeFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/de.yml"));
			langEnFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/en.yml"));
			langFiFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/fi.yml"));
			langPlFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/pl.yml"));
			langRuFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/ru.yml"));
			langUaFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Lang/ua.yml"));
			// The troll-command settings live one directory deeper, under Settings/SettingsTroll,
			// unlike the other command files.
			commandArgCrashFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollCrash.yml"));
			commandArgInvClearFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollInvClear.yml"));
			commandArgPumpkinFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollPumpkin.yml"));
			commandArgRandomTpFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollRandomTp.yml"));
			commandArgRotateMouseFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollRotateMouse.yml"));
			commandArgSpamFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollSpam.yml"));
			commandArgLaunchFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollLaunch.yml"));
			commandArgDownFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollDown.yml"));
			commandArgNearbyFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollNearby.yml"));
			commandArgInvDirtFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollInvDirt.yml"));
			commandArgAppleFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollApple.yml"));
			commandArgDropItemsFile = YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Settings/SettingsTroll/CmdArgTrollDropItems.yml"));
		} catch (Throwable throwable) { LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable); }
	}
	
	/**
	 * Reads the whole file as UTF-8 text, checks it with JsonUtils.isValid, and only then parses
	 * it into a JsonObject. Every failure path returns quietly and leaves the current
	 * discordLogsJsonFormatsFile untouched, so a broken file on reload keeps the last good value.
	 */
	public static void loadFilesJson() {
		// This local variable shares its name with the statically imported field, so the
		// assignment below must qualify the field as Variables.discordLogsJsonFormatsFile.
		File discordLogsJsonFormatsFile = new File(getInstance().getDataFolder(), "Settings/DiscordLogsJsonFormats.json");
		String content = "";
		try {
			content = new String(Files.readAllBytes(discordLogsJsonFormatsFile.toPath()), StandardCharsets.UTF_8);
		} catch (IOException ignored) {
			// A missing or unreadable file ends loading here without logging, unlike loadFiles,
			// which logs through LoggerUtils.
			return;
		}
		// The file name is passed alongside the content so JsonUtils can refer to it. An invalid
		// result stops here before parsing.
		if (!JsonUtils.isValid(content, "DiscordLogsJsonFormats.json")) return;
		try {
			// Valid JSON that is not an object, such as a top-level array, makes getAsJsonObject
			// throw. The catch below swallows that, so the field keeps its old value.
			Variables.discordLogsJsonFormatsFile = new JsonParser().parse(content).getAsJsonObject();
		} catch (Exception ignored) {
		}
	}
}
