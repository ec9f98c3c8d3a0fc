package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class FindSafeLocation {
	
	/**
	 * Scans upward from the base block for the first spot where both the feet block and the head
	 * block are non-solid; returns null on null input or when nothing is found, and the base
	 * location unchanged when the world is missing or an error is thrown.
	 */
	public static Location findSafeLocation(Location baseLocation) {
		try {
			
			// Brak lokacji bazowej nie ma czego sprawdzac
			if(baseLocation == null) return null;
			
			World world = baseLocation.getWorld();
			
			// Bez swiata nie ma jak odczytac blokow wokol lokacji
			if(world == null) return baseLocation;
			
			int x = baseLocation.getBlockX(), z = baseLocation.getBlockZ();
			int startY = baseLocation.getBlockY();
			int maxHeight = world.getMaxHeight();
			
			// Szukamy w gore pierwszego miejsca, gdzie nogi i glowa gracza nie wchodza w solid blok
			for(int y = startY; y < maxHeight - 1; y++) {
				Block feet = world.getBlockAt(x, y, z), head = world.getBlockAt(x, y + 1, z);
				
				// Only Y is replaced; the original X, Z, yaw and pitch are kept, so the player
				// keeps the same facing.
				if(!feet.getType().isSolid() && !head.getType().isSolid()) return new Location(world, baseLocation.getX(), y, baseLocation.getZ(), baseLocation.getYaw(), baseLocation.getPitch());
			}
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
			return baseLocation;
		}
		
		// Nie znaleziono bezpiecznego miejsca
		return null;
	}

}
