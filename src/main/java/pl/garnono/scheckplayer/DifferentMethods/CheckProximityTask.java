/*
 * Keeps other players away from a player under check. A repeating timer, bound to the target
 * entity, pushes anyone within a cube of the configured radius outward, and can message them and
 * run configured commands. checkProximityTask cancels and replaces any earlier timer stored under
 * the target's name in Variables.TaskIDCheckProximityTask. The timer cancels itself once the
 * target is offline, invalid or gone from Variables.checkedPlayers. Settings come from
 * getProximitySettings, which reuses a ProximitySettings snapshot until
 * Variables.checkProximityFile refers to a different configuration object.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CheckProximityTask{

	/**
	 * Holds the configuration object the cached settings were built from. It is compared with ==,
	 * so a reload that assigns a new FileConfiguration rebuilds the cache.
	 */
	private static FileConfiguration cachedCheckProximityConfig;
	private static ProximitySettings cachedProximitySettings;

	/**
	 * The interval is computed once here, so a changed Task-Interval takes effect only on the next
	 * call for that target.
	 */
	public static void checkProximityTask(Player target){
		try{
			if(target == null){
				return;
			}
			// Cancelling first keeps at most one proximity timer per target name, since the new
			// task replaces the map entry below.
			OptionalTaskCancel.cancelExisting(target.getName());
			long intervalTicks = getIntervalTicks(getProximitySettings().taskIntervalMs);
			// Delay 0 runs the first check immediately, and each later run comes after
			// intervalTicks ticks.
			WrappedTask taskCheckProximityTask = Variables.getFoliaLib().getImpl().runAtEntityTimer(target, () -> {
				if(!isTaskStillNeeded(target)){
					OptionalTaskCancel.cancelExisting(target.getName());
					return;
				}
				// While Player-Move-Enabled is on, each run returns here, but the timer keeps
				// running.
				if(Variables.listenersFile != null && Variables.listenersFile.getBoolean("Settings.Player-Move-Enabled")){
					return;
				}
				// Settings are re-read on every run so config reloads apply without restarting;
				// the cache keeps this cheap.
				ProximitySettings proximitySettings = getProximitySettings();
				if(!proximitySettings.enabled){
					return;
				}
				CommandSender initiator = Variables.getInitiator(target);
				Location targetLocation = target.getLocation();
				World world = targetLocation.getWorld();
				if(world == null){
					return;
				}
				double targetX = targetLocation.getX();
				double targetY = targetLocation.getY();
				double targetZ = targetLocation.getZ();
				int proximityRadius = proximitySettings.proximityRadius;
				boolean proximityMessageEnabled = proximitySettings.proximityMessageEnabled;
				int messageIntervalSeconds = proximitySettings.messageIntervalSeconds;
				for(Player player : world.getPlayers()){
					if(player.equals(target)){
						continue;
					}
					if(initiator instanceof Player && player.equals(initiator)){
						continue;
					}
					if(proximitySettings.allowedPlayers.contains(player.getName())){
						continue;
					}
					Location nearbyLocation = player.getLocation();
					double deltaX = nearbyLocation.getX() - targetX;
					double deltaY = nearbyLocation.getY() - targetY;
					double deltaZ = nearbyLocation.getZ() - targetZ;
					// The per-axis check makes the zone a cube rather than a sphere: with radius
					// 5, a player at offset (5, 5, 5), about 8.66 blocks away, is still pushed.
					if(Math.abs(deltaX) > proximityRadius || Math.abs(deltaY) > proximityRadius || Math.abs(deltaZ) > proximityRadius){
						continue;
					}
					Vector velocity = new Vector(deltaX, deltaY, deltaZ);
					// A player at exactly the target's position has no direction to push along, so
					// it is skipped before normalizing.
					if(velocity.lengthSquared() == 0.0D){
						continue;
					}
					// The horizontal direction points away from the target, and the vertical part
					// is replaced by Velocity-Y. An offset of (3, 0, 4) becomes (0.6, Velocity-Y,
					// 0.8) before the multiplier.
					velocity.normalize();
					velocity.setY(proximitySettings.velocityY);
					if(!IsValidVector.isValidVector(velocity)){
						continue;
					}
					player.setVelocity(velocity.multiply(proximitySettings.velocityMultiply));
					// Messages are rate-limited per pushed player, but the commands run on every
					// push.
					if(proximityMessageEnabled && shouldSendMessage(player, messageIntervalSeconds)){
						sendProximityMessage(player, target.getName(), proximityRadius);
					}
					RunCommands.CheckProximityTaskRunCommands(initiator, target, player);
				}
			}, 0L, intervalTicks);
			// If scheduling threw, nothing is stored and the throwable is logged below.
			Variables.TaskIDCheckProximityTask.put(target.getName(), taskCheckProximityTask);
		}catch(Throwable throwable){
			// Index 2 of the current stack trace is the caller of this method, and its class name
			// is passed to the logger.
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	private static boolean isTaskStillNeeded(Player target){
		if(target == null || !target.isOnline() || !target.isValid() || !Variables.checkedPlayers.contains(target.getName())){
			return false;
		}
		return true;
	}

	/**
	 * Works in whole seconds. With interval 5 and a last send at 100, sends are refused at 101 to
	 * 104 and allowed at 105, which records 105. A zero or negative interval always allows.
	 */
	private static boolean shouldSendMessage(Player player, int messageIntervalSeconds){
		long now = System.currentTimeMillis() / 1000L;
		long last = Variables.getLastMessageTime(player);
		if(now - last < messageIntervalSeconds){
			return false;
		}
		Variables.setLastMessageTime(player, now);
		return true;
	}

	/**
	 * Each configured line becomes one chat message, with placeholders filled before color
	 * translation.
	 */
	private static void sendProximityMessage(Player player, String targetName, int proximityRadius){
		for(String line : LoadMessages.ProximityWarning){
			player.sendMessage(ColorsUtils.c(
				line
				.replace("%target-player%", targetName)
				.replace("%radius%", String.valueOf(proximityRadius))
			));
		}
	}

	/**
	 * With no file loaded, a fresh disabled snapshot is returned and nothing is cached. Access is
	 * synchronized because timers for different targets may run on different threads.
	 */
	private static ProximitySettings getProximitySettings(){
		FileConfiguration file = Variables.checkProximityFile;
		if(file == null){
			return ProximitySettings.disabled();
		}
		synchronized(CheckProximityTask.class){
			if(cachedProximitySettings != null && cachedCheckProximityConfig == file){
				return cachedProximitySettings;
			}
			cachedCheckProximityConfig = file;
			// Missing keys give the getters' fallback values (false, 0, 0.0) unless the
			// configuration supplies defaults, so an absent Enabled key leaves the feature off.
			cachedProximitySettings = new ProximitySettings(
				file.getBoolean("Check-Proximity.Enabled"),
				file.getInt("Check-Proximity.Proximity-Radius"),
				file.getDouble("Check-Proximity.Velocity-Y"),
				file.getDouble("Check-Proximity.Velocity-Multiply"),
				file.getInt("Check-Proximity.Task-Interval"),
				file.getInt("Check-Proximity.Message-Interval"),
				file.getBoolean("Check-Proximity.Proximity-Message"),
				sanitizeAllowedPlayers(file.getStringList("Check-Proximity.Allowed-Players"))
			);
			return cachedProximitySettings;
		}
	}

	/**
	 * Null entries and blank names are dropped and spaces are trimmed; later lookups against
	 * player names stay case-sensitive.
	 */
	private static Set<String> sanitizeAllowedPlayers(List<String> allowedPlayers){
		if(allowedPlayers == null || allowedPlayers.isEmpty()){
			return Collections.emptySet();
		}
		Set<String> sanitized = new HashSet<>();
		for(String name : allowedPlayers){
			if(name == null){
				continue;
			}
			String trimmed = name.trim();
			if(!trimmed.isEmpty()){
				sanitized.add(trimmed);
			}
		}
		return sanitized;
	}

	/**
	 * Converts milliseconds to 50 ms server ticks, rounding up: 120 ms gives (120 + 49) / 50 = 3
	 * ticks and 100 ms gives 2. Zero or negative gives 1 tick.
	 */
	private static long getIntervalTicks(int taskIntervalMs){
		if(taskIntervalMs <= 0){
			return 1L;
		}
		long ticks = (taskIntervalMs + 49L) / 50L;
		return Math.max(1L, ticks);
	}

	/**
	 * Immutable snapshot of the Check-Proximity section, shared by every running timer.
	 */
	private static final class ProximitySettings{
		private final boolean enabled;
		private final int proximityRadius;
		private final double velocityY;
		private final double velocityMultiply;
		private final int taskIntervalMs;
		private final int messageIntervalSeconds;
		private final boolean proximityMessageEnabled;
		private final Set<String> allowedPlayers;

		private ProximitySettings(boolean enabled, int proximityRadius, double velocityY, double velocityMultiply, int taskIntervalMs, int messageIntervalSeconds, boolean proximityMessageEnabled, Set<String> allowedPlayers){
			this.enabled = enabled;
			this.proximityRadius = proximityRadius;
			this.velocityY = velocityY;
			this.velocityMultiply = velocityMultiply;
			this.taskIntervalMs = taskIntervalMs;
			this.messageIntervalSeconds = messageIntervalSeconds;
			this.proximityMessageEnabled = proximityMessageEnabled;
			this.allowedPlayers = allowedPlayers;
		}

		/**
		 * The timer returns on enabled being false before reading the other values. Only
		 * taskIntervalMs 50 matters: when no file exists at start, it gives a one-tick interval.
		 */
		private static ProximitySettings disabled(){
			return new ProximitySettings(false, 0, 0.0D, 0.0D, 50, 5, false, Collections.emptySet());
		}
	}

	/**
	 * Removing the entry before cancelling ensures no cancelled task stays in the map; an unknown
	 * name does nothing.
	 */
	private static final class OptionalTaskCancel{

		private static void cancelExisting(String playerName){
			WrappedTask existing = Variables.TaskIDCheckProximityTask.remove(playerName);
			if(existing != null){
				existing.cancel();
			}
		}
	}
}
