/*
 * Plays configurable feedback sounds for the plugin's command arguments and player-check events.
 * Each sound has an Enabled flag, a sound name, a volume and a pitch, read from one of the
 * statically imported configuration objects. The command methods run a target block and then an
 * initiator block. The target is the player passed in; the initiator is the command sender, who
 * hears a sound only when it is a player. Each block converts the configured name with
 * Sound.valueOf, and on IllegalArgumentException it logs the file and key to the console instead
 * of playing. No state is kept between calls, and each call reads the configuration again.
 */
package pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static pl.garnono.scheckplayer.DifferentMethods.Variables.*;

/**
 * Holds only static methods, so callers use it without an instance. The methods differ only in
 * which configuration object they read and which key prefix they use.
 */
public class RunSounds {
	/**
	 * Plays the confess sounds. The target block runs first, and its outcome never affects the
	 * initiator block, because each block has its own Enabled check and its own try/catch.
	 */
	public static void CommandConfessRunSounds(CommandSender sender, Player player) {
		// Sound Confess Target ->>
		if (commandArgConfessFile.getBoolean("Command-Arg-Confess.Sound-Confess-Check-Target.Enabled")) {
			// The try spans reading, conversion and playback, so an IllegalArgumentException from
			// any of these steps skips the rest of this block and lands in the catch below.
			try {
				String configSound = commandArgConfessFile.getString("Command-Arg-Confess.Sound-Confess-Check-Target.Sound"); // Getting sound from the config file
				// A name that matches no sound makes valueOf throw IllegalArgumentException, so a
				// misspelt entry in the file means no sound plays here.
				Sound confessSound = Sound.valueOf(configSound); // Convert string to Sound:
				// Volume is stored as a double and narrowed to float because playSound takes
				// floats; for example 0.5 becomes 0.5f, while 0.1 becomes the nearest float value.
				float TargetSoundVolume = (float) commandArgConfessFile.getDouble("Command-Arg-Confess.Sound-Confess-Check-Target.Volume");
				// Pitch goes through the same double-to-float narrowing as Volume and is read from
				// its own key right beside it.
				float TargetSoundPitch = (float) commandArgConfessFile.getDouble("Command-Arg-Confess.Sound-Confess-Check-Target.Pitch");
				// Player.playSound at the target's own location plays the sound for that player
				// only, not for others nearby.
				player.playSound(player.getLocation(), confessSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// configSound was declared inside the try and is out of scope in the catch, so the
				// key is read again to show the bad value. The § codes colour the console text.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgConfessFile.getString("Command-Arg-Confess.Sound-Confess-Check-Target.Sound") + " §cin file §6CmdArgConfess.yml §cunder key §6Command-Arg-Confess.Sound-Confess-Check-Target.Sound");
			}
		}
		// Sound Confess Target <<-

		// Sound Confess Initiator ->>
		if (commandArgConfessFile.getBoolean("Command-Arg-Confess.Sound-Confess-Check-Initiator.Enabled")) {
			// This block starts fresh even if the target block failed, because the earlier catch
			// has already handled that error.
			try {
				String configSound = commandArgConfessFile.getString("Command-Arg-Confess.Sound-Confess-Check-Initiator.Sound"); // Getting sound from the config file
				// The name is converted before the sender type is known, so an invalid name is
				// reported even when the sender is the console and nothing would play.
				Sound confessSound = Sound.valueOf(configSound); // Convert string to Sound:
				// Initiator volume comes from its own key, so the sender and the target can hear
				// the same sound at different loudness.
				float InitiatorSoundVolume = (float) commandArgConfessFile.getDouble("Command-Arg-Confess.Sound-Confess-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgConfessFile.getDouble("Command-Arg-Confess.Sound-Confess-Check-Initiator.Pitch");
				// The pattern match binds sendPlayer only for player senders. For the console or
				// any other non-player sender, the sound is skipped without a message.
				if (sender instanceof Player sendPlayer) {
					// Played at the sender's location and heard by the sender alone. If the sender
					// is also the target, both blocks can sound for the same player, one after the
					// other.
					sendPlayer.playSound(sendPlayer.getLocation(), confessSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// The file name CmdArgConfess.yml is literal text, not taken from
				// commandArgConfessFile, so renaming the file means editing this string as well.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgConfessFile.getString("Command-Arg-Confess.Sound-Confess-Check-Initiator.Sound") + " §cin file §6CmdArgConfess.yml §cunder key §6Command-Arg-Confess.Sound-Confess-Check-Initiator.Sound");
			}
		}
		// Sound Confess Initiator <<-
	}

	/**
	 * Same two-block flow as the confess method, but reading commandArgConfirmFile under
	 * Command-Arg-Confirm. The target still gets its sound when the initiator is the console.
	 */
	public static void CommandConfirmRunSounds(CommandSender sender, Player player) {
		// Sound Confirm Target ->>
		if (commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Sound-Confirm-Check-Target.Enabled")) {
			// Any IllegalArgumentException raised inside this try, including one from playSound,
			// produces the same invalid-sound console line.
			try {
				String configSound = commandArgConfirmFile.getString("Command-Arg-Confirm.Sound-Confirm-Check-Target.Sound"); // Getting sound from the config file
				// Conversion happens before volume and pitch are read, so a bad name stops the
				// block before those two keys are touched.
				Sound confirmSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgConfirmFile.getDouble("Command-Arg-Confirm.Sound-Confirm-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgConfirmFile.getDouble("Command-Arg-Confirm.Sound-Confirm-Check-Target.Pitch");
				// The target player is never null-checked here, so callers must pass a real
				// player.
				player.playSound(player.getLocation(), confirmSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Logged to the console sender rather than to the command sender, so the person
				// who ran the command sees nothing when the sound name is wrong.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgConfirmFile.getString("Command-Arg-Confirm.Sound-Confirm-Check-Target.Sound") + " §cin file §6CmdArgConfirm.yml §cunder key §6Command-Arg-Confirm.Sound-Confirm-Check-Target.Sound");
			}
		}
		// Sound Confirm Target <<-

		// Sound Confirm Initiator ->>
		if (commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Enabled")) {
			// The initiator block depends only on its own Enabled key, so it can play while the
			// target block is switched off, and the reverse.
			try {
				String configSound = commandArgConfirmFile.getString("Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Sound"); // Getting sound from the config file
				Sound confirmSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgConfirmFile.getDouble("Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgConfirmFile.getDouble("Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Pitch");
				// A console or command block sender skips playback but still needed a valid name
				// to get this far.
				if (sender instanceof Player sendPlayer) {
					// The sound is positioned at the sender, not at the target, so distance
					// between the two players does not matter.
					sendPlayer.playSound(sendPlayer.getLocation(), confirmSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// The key named in the message matches the key read on the line that opens this
				// try, which lets an operator find the bad entry directly.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgConfirmFile.getString("Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Sound") + " §cin file §6CmdArgConfirm.yml §cunder key §6Command-Arg-Confirm.Sound-Confirm-Check-Initiator.Sound");
			}
		}
		// Sound Confirm Initiator <<-
	}

	/**
	 * Reads the Sound-Start-Check subtree of commandArgStartFile. The two send-message methods
	 * further down read other subtrees of that same object.
	 */
	public static void CommandStartRunSounds(CommandSender sender, Player player) {
		// Sound Start Target ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Check-Target.Enabled")) {
			// Reading, conversion and playback share one try, so the first
			// IllegalArgumentException ends this block and nothing after it in the block runs.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Check-Target.Sound"); // Getting sound from the config file
				// The config string must name an existing Sound; otherwise valueOf throws and the
				// catch below reports it.
				Sound startSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Check-Target.Pitch");
				// Plays for the target only. The sender argument is not used in this block.
				player.playSound(player.getLocation(), startSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// The message joins pluginName, the raw configured value and the key path into one
				// console line.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Check-Target.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Check-Target.Sound");
			}
		}
		// Sound Start Target <<-

		// Sound Start Initiator ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Check-Initiator.Enabled")) {
			// Runs after the target block whatever that block did, since the target's errors were
			// caught before this point.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Check-Initiator.Sound"); // Getting sound from the config file
				Sound startSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Check-Initiator.Pitch");
				// Only player senders get the start sound; any other CommandSender leaves this
				// block without output.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), startSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Written to the server console so that a broken entry shows up in the log instead
				// of being lost silently.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Check-Initiator.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Check-Initiator.Sound");
			}
		}
		// Sound Start Initiator <<-
	}

	/**
	 * Handles the stop argument with commandArgStopFile under Command-Arg-Stop, in the usual order
	 * of target first, then initiator.
	 */
	public static void CommandStopRunSounds(CommandSender sender, Player player) {
		// Sound Stop Target ->>
		if (commandArgStopFile.getBoolean("Command-Arg-Stop.Sound-Stop-Check-Target.Enabled")) {
			// As in the other methods, the try covers everything from the lookup to playSound.
			try {
				String configSound = commandArgStopFile.getString("Command-Arg-Stop.Sound-Stop-Check-Target.Sound"); // Getting sound from the config file
				// With an unknown name, execution jumps straight to the catch, so the volume and
				// pitch below are never read.
				Sound stopSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgStopFile.getDouble("Command-Arg-Stop.Sound-Stop-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgStopFile.getDouble("Command-Arg-Stop.Sound-Stop-Check-Target.Pitch");
				// The location is taken at call time, so the sound starts where the target stands
				// at that moment.
				player.playSound(player.getLocation(), stopSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Names CmdArgStop.yml explicitly; the path shown has to be kept in step with the
				// keys read in the try.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStopFile.getString("Command-Arg-Stop.Sound-Stop-Check-Target.Sound") + " §cin file §6CmdArgStop.yml §cunder key §6Command-Arg-Stop.Sound-Stop-Check-Target.Sound");
			}
		}
		// Sound Stop Target <<-

		// Sound Stop Initiator ->>
		if (commandArgStopFile.getBoolean("Command-Arg-Stop.Sound-Stop-Check-Initiator.Enabled")) {
			// Independent of the target block; disabling one leaves the other working.
			try {
				String configSound = commandArgStopFile.getString("Command-Arg-Stop.Sound-Stop-Check-Initiator.Sound"); // Getting sound from the config file
				Sound stopSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgStopFile.getDouble("Command-Arg-Stop.Sound-Stop-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgStopFile.getDouble("Command-Arg-Stop.Sound-Stop-Check-Initiator.Pitch");
				// Without a player sender there is no location to play at, so this check guards
				// the call below.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), stopSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Shows the configured initiator value exactly as read, so an empty or misspelt
				// entry is visible in the log.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStopFile.getString("Command-Arg-Stop.Sound-Stop-Check-Initiator.Sound") + " §cin file §6CmdArgStop.yml §cunder key §6Command-Arg-Stop.Sound-Stop-Check-Initiator.Sound");
			}
		}
		// Sound Stop Initiator <<-
	}

	/**
	 * Uses the StopAll spelling in keys and the file name, while the section markers below write
	 * Stop_All. The keys in the code are what actually gets read.
	 */
	public static void CommandStopAllRunSounds(CommandSender sender, Player player) {
		// Sound Stop_All Target ->>
		if (commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Sound-StopAll-Check-Target.Enabled")) {
			// Failure here is contained: the catch keeps the exception from leaving the method, so
			// the initiator block still runs.
			try {
				String configSound = commandArgStopAllFile.getString("Command-Arg-StopAll.Sound-StopAll-Check-Target.Sound"); // Getting sound from the config file
				// The configured string must match a Sound by name exactly as valueOf expects.
				Sound stopAllSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgStopAllFile.getDouble("Command-Arg-StopAll.Sound-StopAll-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgStopAllFile.getDouble("Command-Arg-StopAll.Sound-StopAll-Check-Target.Pitch");
				// The target hears the stop-all sound regardless of who issued the command.
				player.playSound(player.getLocation(), stopAllSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Reports CmdArgStopAll.yml and the StopAll key path so the operator can locate
				// the value.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStopAllFile.getString("Command-Arg-StopAll.Sound-StopAll-Check-Target.Sound") + " §cin file §6CmdArgStopAll.yml §cunder key §6Command-Arg-StopAll.Sound-StopAll-Check-Target.Sound");
			}
		}
		// Sound Stop_All Target <<-

		// Sound Stop_All Initiator ->>
		if (commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Enabled")) {
			// A second try block, so an error in the initiator settings cannot undo a sound
			// already played to the target.
			try {
				String configSound = commandArgStopAllFile.getString("Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Sound"); // Getting sound from the config file
				Sound stopAllSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgStopAllFile.getDouble("Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgStopAllFile.getDouble("Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Pitch");
				// The pattern variable sendPlayer is scoped to this if, so the sender is used as a
				// player only inside it.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), stopAllSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Logged through Bukkit's console sender, which is independent of the sender
				// passed in.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStopAllFile.getString("Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Sound") + " §cin file §6CmdArgStopAll.yml §cunder key §6Command-Arg-StopAll.Sound-StopAll-Check-Initiator.Sound");
			}
		}
		// Sound Stop_All Initiator <<-
	}

	/**
	 * Timer-add sounds live under Command-Arg-Timer-Add in commandArgTimerAddFile. The keys are
	 * hyphenated, while the file name in the messages is written as CmdArgTimerAdd.yml.
	 */
	public static void CommandTimerAddRunSounds(CommandSender sender, Player player) {
		// Sound Timer_Add Target ->>
		if (commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Enabled")) {
			// Everything that can throw IllegalArgumentException for this target sound sits inside
			// this try.
			try {
				String configSound = commandArgTimerAddFile.getString("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Sound"); // Getting sound from the config file
				// Conversion is redone on every call, so edits to the loaded configuration take
				// effect the next time this runs.
				Sound timerAddSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgTimerAddFile.getDouble("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgTimerAddFile.getDouble("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Pitch");
				// Plays for the target only; the sender argument is not used in this block.
				player.playSound(player.getLocation(), timerAddSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Repeats the full key path so the log line needs no other context.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerAddFile.getString("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Sound") + " §cin file §6CmdArgTimerAdd.yml §cunder key §6Command-Arg-Timer-Add.Sound-Timer-Add-Check-Target.Sound");
			}
		}
		// Sound Timer_Add Target <<-

		// Sound Timer_Add Initiator ->>
		if (commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Enabled")) {
			// The initiator settings are read only when their own Enabled flag is true, so a
			// disabled block never touches the other keys.
			try {
				String configSound = commandArgTimerAddFile.getString("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Sound"); // Getting sound from the config file
				Sound timerAddSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgTimerAddFile.getDouble("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgTimerAddFile.getDouble("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Pitch");
				// Non-player senders are filtered here, after all settings have already been read
				// and checked.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), timerAddSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Same reporting format as every other block: plugin name, bad value, file and
				// key.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerAddFile.getString("Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Sound") + " §cin file §6CmdArgTimerAdd.yml §cunder key §6Command-Arg-Timer-Add.Sound-Timer-Add-Check-Initiator.Sound");
			}
		}
		// Sound Timer_Add Initiator <<-
	}

	/**
	 * Timer-set variant reading commandArgTimerSetFile under Command-Arg-Timer-Set, with the same
	 * target and initiator split.
	 */
	public static void CommandTimerSetRunSounds(CommandSender sender, Player player) {
		// Sound Timer_Set Target ->>
		if (commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Enabled")) {
			// A failure in this try affects only the target sound for the timer-set argument.
			try {
				String configSound = commandArgTimerSetFile.getString("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Sound"); // Getting sound from the config file
				// valueOf gives the Sound constant used by playSound; an invalid name never
				// reaches the player.
				Sound timerSetSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgTimerSetFile.getDouble("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgTimerSetFile.getDouble("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Pitch");
				// Sound, volume and pitch come from three sibling keys under
				// Sound-Timer-Set-Check-Target.
				player.playSound(player.getLocation(), timerSetSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// The catch parameter e is not used; only the configured value and key are logged.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerSetFile.getString("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Sound") + " §cin file §6CmdArgTimerSet.yml §cunder key §6Command-Arg-Timer-Set.Sound-Timer-Set-Check-Target.Sound");
			}
		}
		// Sound Timer_Set Target <<-

		// Sound Timer_Set Initiator ->>
		if (commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Enabled")) {
			// Starts the initiator half; it runs whether the target half played, was disabled or
			// failed.
			try {
				String configSound = commandArgTimerSetFile.getString("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Sound"); // Getting sound from the config file
				Sound timerSetSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgTimerSetFile.getDouble("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgTimerSetFile.getDouble("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Pitch");
				// If the sender is not a player, the settings read above go unused.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), timerSetSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// The key printed here is the initiator key, which tells an operator which of the
				// two sounds is broken.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerSetFile.getString("Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Sound") + " §cin file §6CmdArgTimerSet.yml §cunder key §6Command-Arg-Timer-Set.Sound-Timer-Set-Check-Initiator.Sound");
			}
		}
		// Sound Timer_Set Initiator <<-
	}

	/**
	 * Continue-timer sounds come from commandArgTimerContinueFile under
	 * Command-Arg-Timer-Continue, target first and then initiator.
	 */
	public static void CommandTimerContinueRunSounds(CommandSender sender, Player player) {
		// Sound Timer_Continue Target ->>
		if (commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Enabled")) {
			// As elsewhere, the whole lookup-to-playback sequence is guarded by one catch.
			try {
				String configSound = commandArgTimerContinueFile.getString("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Sound"); // Getting sound from the config file
				// An unknown name stops this block before any sound is sent to the target.
				Sound timerContinueSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgTimerContinueFile.getDouble("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgTimerContinueFile.getDouble("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Pitch");
				// Heard only by the target player, at their current location.
				player.playSound(player.getLocation(), timerContinueSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Includes CmdArgTimerContinue.yml as literal text in the console message.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerContinueFile.getString("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Sound") + " §cin file §6CmdArgTimerContinue.yml §cunder key §6Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Target.Sound");
			}
		}
		// Sound Timer_Continue Target <<-

		// Sound Timer_Continue Initiator ->>
		if (commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Enabled")) {
			// Separate from the target block, so each can be enabled, tuned or broken on its own.
			try {
				String configSound = commandArgTimerContinueFile.getString("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Sound"); // Getting sound from the config file
				Sound timerContinueSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgTimerContinueFile.getDouble("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgTimerContinueFile.getDouble("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Pitch");
				// Console senders get nothing; player senders hear the configured continue sound.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), timerContinueSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Prints the raw initiator value read from the Continue subtree.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerContinueFile.getString("Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Sound") + " §cin file §6CmdArgTimerContinue.yml §cunder key §6Command-Arg-Timer-Continue.Sound-Timer-Continue-Check-Initiator.Sound");
			}
		}
		// Sound Timer_Continue Initiator <<-
	}

	/**
	 * Timer-stop sounds use commandArgTimerStopFile under Command-Arg-Timer-Stop, following the
	 * same two-step order.
	 */
	public static void CommandTimerStopRunSounds(CommandSender sender, Player player) {
		// Sound Timer_Stop Target ->>
		if (commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Enabled")) {
			// The try holds the name lookup, both numeric reads and the playSound call.
			try {
				String configSound = commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Sound"); // Getting sound from the config file
				// Conversion must succeed before volume and pitch are read.
				Sound timerStopSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgTimerStopFile.getDouble("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgTimerStopFile.getDouble("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Pitch");
				// Played for the target regardless of the sender's type.
				player.playSound(player.getLocation(), timerStopSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Names CmdArgTimerStop.yml and the target key, so the log points straight at the
				// entry to edit.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Sound") + " §cin file §6CmdArgTimerStop.yml §cunder key §6Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Target.Sound");
			}
		}
		// Sound Timer_Stop Target <<-

		// Sound Timer_Stop Initiator ->>
		if (commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Enabled")) {
			// Initiator settings are read fresh here and are not shared with the target block's
			// values.
			try {
				String configSound = commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Sound"); // Getting sound from the config file
				Sound timerStopSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgTimerStopFile.getDouble("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgTimerStopFile.getDouble("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Pitch");
				// Only a player sender has a location and can hear the sound, hence the type
				// check.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), timerStopSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Reports the initiator key of the timer-stop file.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgTimerStopFile.getString("Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Sound") + " §cin file §6CmdArgTimerStop.yml §cunder key §6Command-Arg-Timer-Stop.Sound-Timer-Stop-Check-Initiator.Sound");
			}
		}
		// Sound Timer_Stop Initiator <<-
	}

	/**
	 * Reads the Start-Time-Expired keys of commandArgStartFile instead of a file of its own. The
	 * target and sender roles are the same as in the command methods.
	 */
	public static void SendMessageTaskRunSounds(CommandSender sender, Player player) {
		// Sound Start_Time_Expired Target ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Enabled")) {
			// Covers only the expired-time target sound; any exception caught here leaves the
			// initiator half below untouched.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Sound"); // Getting sound from the config file
				// The key differs from the start command's sound key only by the Time-Expired
				// segment, so the two sounds are set separately.
				Sound startSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Pitch");
				// The target player hears the expired-time sound at their position.
				player.playSound(player.getLocation(), startSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// The message names CmdArgStart.yml because these settings share the start
				// command's configuration object.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Time-Expired-Check-Target.Sound");
			}
		}
		// Sound Start_Time_Expired Target <<-

		// Sound Start_Time_Expired Initiator ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Enabled")) {
			// Runs after the target half, under its own Enabled flag.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Sound"); // Getting sound from the config file
				Sound startSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Pitch");
				// Sender type gates playback, exactly as in the command methods.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), startSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Points the operator to the Start-Time-Expired initiator key.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Time-Expired-Check-Initiator.Sound");
			}
		}
		// Sound Start_Time_Expired Initiator <<-
	}

	/**
	 * Uses the Start-Time keys of commandArgStartFile. Its keys differ from the method above only
	 * by the missing -Expired segment, so mixing up the two paths swaps which setting applies.
	 */
	public static void SendMessageTaskTimerRunSounds(CommandSender sender, Player player) {
		// Sound Start_Time Target ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Time-Check-Target.Enabled")) {
			// A failure here is isolated from the initiator sound below.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Check-Target.Sound"); // Getting sound from the config file
				// The Start-Time-Check target name must resolve to a Sound, or the catch reports
				// it.
				Sound startTimerSound = Sound.valueOf(configSound); // Convert string to Sound:
				float TargetSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Check-Target.Volume");
				float TargetSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Check-Target.Pitch");
				// Played only to the target.
				player.playSound(player.getLocation(), startTimerSound, TargetSoundVolume, TargetSoundPitch);
			} catch (IllegalArgumentException e) {
				// Logs the Start-Time target key in CmdArgStart.yml.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Check-Target.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Time-Check-Target.Sound");
			}
		}
		// Sound Start_Time Target <<-

		// Sound Start_Time Initiator ->>
		if (commandArgStartFile.getBoolean("Command-Arg-Start.Sound-Start-Time-Check-Initiator.Enabled")) {
			// Independent initiator half for the Start-Time sound.
			try {
				String configSound = commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Check-Initiator.Sound"); // Getting sound from the config file
				Sound startTimerSound = Sound.valueOf(configSound); // Convert string to Sound:
				float InitiatorSoundVolume = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Check-Initiator.Volume");
				float InitiatorSoundPitch = (float) commandArgStartFile.getDouble("Command-Arg-Start.Sound-Start-Time-Check-Initiator.Pitch");
				// Skipped silently for senders that are not players.
				if (sender instanceof Player sendPlayer) {
					sendPlayer.playSound(sendPlayer.getLocation(), startTimerSound, InitiatorSoundVolume, InitiatorSoundPitch);
				}
			} catch (IllegalArgumentException e) {
				// Reports the Start-Time initiator key.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + commandArgStartFile.getString("Command-Arg-Start.Sound-Start-Time-Check-Initiator.Sound") + " §cin file §6CmdArgStart.yml §cunder key §6Command-Arg-Start.Sound-Start-Time-Check-Initiator.Sound");
			}
		}
		// Sound Start_Time Initiator <<-
	}

	/**
	 * Single-listener variant with no sender parameter. It reads verificationPlayersFile under
	 * Settings and plays only to the given player.
	 */
	public static void SoundStartCheck(Player player) {
		// When Enabled is false, the method returns without reading any other key.
		if (verificationPlayersFile.getBoolean("Settings.Sound-Start-Check.Enabled")) {
			try {
				String configSound = verificationPlayersFile.getString("Settings.Sound-Start-Check.Sound"); // Getting sound from the config file
				// An unmatched name sends control to the catch, so no sound plays for this event.
				Sound soundStartCheck = Sound.valueOf(configSound); // Convert string to Sound:
				float soundVolume = (float) verificationPlayersFile.getDouble("Settings.Sound-Start-Check.Volume");
				float soundPitch = (float) verificationPlayersFile.getDouble("Settings.Sound-Start-Check.Pitch");
				// The player argument must be a real player; it is used without a null check.
				player.playSound(player.getLocation(), soundStartCheck, soundVolume, soundPitch);
			} catch (IllegalArgumentException e) {
				// Names VerificationPlayer.yml and the Settings key for the start-check sound.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + verificationPlayersFile.getString("Settings.Sound-Start-Check.Sound") + " §cin file §6VerificationPlayer.yml §cunder key §6Settings.Sound-Start-Check.Sound");
			}
		}
	}

	/**
	 * Same shape as the start-check method, reading the Sound-End-Check keys.
	 */
	public static void SoundEndCheck(Player player) {
		if (verificationPlayersFile.getBoolean("Settings.Sound-End-Check.Enabled")) {
			try {
				String configSound = verificationPlayersFile.getString("Settings.Sound-End-Check.Sound"); // Getting sound from the config file
				// The end-check name is converted on each call; a bad value is reported every time
				// this runs.
				Sound soundEndCheck = Sound.valueOf(configSound); // Convert string to Sound:
				float soundVolume = (float) verificationPlayersFile.getDouble("Settings.Sound-End-Check.Volume");
				float soundPitch = (float) verificationPlayersFile.getDouble("Settings.Sound-End-Check.Pitch");
				// Only the given player hears the end-check sound.
				player.playSound(player.getLocation(), soundEndCheck, soundVolume, soundPitch);
			} catch (IllegalArgumentException e) {
				// Reports the end-check key of VerificationPlayer.yml.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + verificationPlayersFile.getString("Settings.Sound-End-Check.Sound") + " §cin file §6VerificationPlayer.yml §cunder key §6Settings.Sound-End-Check.Sound");
			}
		}
	}

	/**
	 * Plays the verified sound from the Sound-Verified-Check keys, under the same
	 * enable-convert-play sequence.
	 */
	public static void SoundVerifiedCheck(Player player) {
		if (verificationPlayersFile.getBoolean("Settings.Sound-Verified-Check.Enabled")) {
			try {
				String configSound = verificationPlayersFile.getString("Settings.Sound-Verified-Check.Sound"); // Getting sound from the config file
				// The local variable soundVeriffiedCheck holds the converted verified-check sound.
				Sound soundVeriffiedCheck = Sound.valueOf(configSound); // Convert string to Sound:
				float soundVolume = (float) verificationPlayersFile.getDouble("Settings.Sound-Verified-Check.Volume");
				float soundPitch = (float) verificationPlayersFile.getDouble("Settings.Sound-Verified-Check.Pitch");
				// Played at the player's current location for that player only.
				player.playSound(player.getLocation(), soundVeriffiedCheck, soundVolume, soundPitch);
			} catch (IllegalArgumentException e) {
				// Shows the raw verified-check value so that a typo is visible in the log.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + verificationPlayersFile.getString("Settings.Sound-Verified-Check.Sound") + " §cin file §6VerificationPlayer.yml §cunder key §6Settings.Sound-Verified-Check.Sound");
			}
		}
	}

	/**
	 * Plays the timer sound from Settings.Sound-Timer-Check.
	 */
	public static void SoundTimerCheck(Player player) {
		if (verificationPlayersFile.getBoolean("Settings.Sound-Timer-Check.Enabled")) {
			try {
				String configSound = verificationPlayersFile.getString("Settings.Sound-Timer-Check.Sound"); // Getting sound from the config file
				// The conversion must succeed before the timer sound's volume and pitch are read.
				Sound soundTimerCheck = Sound.valueOf(configSound); // Convert string to Sound:
				float soundVolume = (float) verificationPlayersFile.getDouble("Settings.Sound-Timer-Check.Volume");
				float soundPitch = (float) verificationPlayersFile.getDouble("Settings.Sound-Timer-Check.Pitch");
				// Heard by the given player alone.
				player.playSound(player.getLocation(), soundTimerCheck, soundVolume, soundPitch);
			} catch (IllegalArgumentException e) {
				// Reports the timer-check key under Settings in VerificationPlayer.yml.
				Bukkit.getConsoleSender().sendMessage(pluginName + " §8- §cInvalid sound: §6" + verificationPlayersFile.getString("Settings.Sound-Timer-Check.Sound") + " §cin file §6VerificationPlayer.yml §cunder key §6Settings.Sound-Timer-Check.Sound");
			}
		}
	}
}
