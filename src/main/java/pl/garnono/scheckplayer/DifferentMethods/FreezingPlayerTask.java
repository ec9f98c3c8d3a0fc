package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class FreezingPlayerTask {
	
	/**
	 * Starts a repeating task, every tick from a 1-tick delay, that keeps setting the player's
	 * freeze ticks to 140, and stores it by player name so it can be cancelled later.
	 */
	public static void freezingPlayerTask(Player player) {
		try {
		
			// The server implementation package name is split on dots; with fewer than 4 segments
			// no version can be read, and the version check is skipped.
			String packageName = Bukkit.getServer().getClass().getPackage().getName();
			String[] packageSplit = packageName.split("\\.");
			if(packageSplit.length >= 4) {
				// Czwarty segment pakietu serwera ma postac np. v1_17_R1, drugi czlon to wersja minor
				String version = packageSplit[3];
				String[] versionSplit = version.split("_");
				// A segment without "_" throws here; the exception is caught and logged, and no task
				// is started.
				if(Integer.parseInt(versionSplit[1]) < 17) {
					Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §cFreezing player function is only available from §6" + "1.17" + " §cand above. Please ensure that your server meets these requirements for the function to work correctly.");
					return;
				}
			}
			
			// setFreezeTicks jest dostepne od 1.17
			WrappedTask task = Variables.getFoliaLib().getImpl().runAtEntityTimer(player, () -> player.setFreezeTicks(140), 1L, 1L);
			
			// Storing a new task under the same name replaces the previous one in the map without
			// cancelling it.
			Variables.TaskIDFreezingPlayer.put(player.getName(), task);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

}
