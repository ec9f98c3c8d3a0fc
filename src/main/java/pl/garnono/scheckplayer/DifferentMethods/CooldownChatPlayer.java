package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CooldownChatPlayer {
	
	/**
	 * Returns true only when a stored send time exists and the configured cooldown has not yet
	 * passed, in which case the player is told the remaining seconds; every other path, including
	 * a thrown error, returns false.
	 */
	public static boolean cooldownChatPlayer(Player player) {
		try {
			
			// Jeśli ktoś zawołał API z null, nie ma sensu robić cooldowna
			if(player == null) return false;
			
			String name = player.getName();
			Long lastMessageTime = Variables.lastMessageCooldownChatPlayer.get(name);
			
			// Brak zapisanego czasu = brak cooldowna
			if(lastMessageTime == null) return false;
			
			// The setting is read in seconds and widened to long before multiplying, so large
			// values do not overflow int.
			long cooldownMillis = Variables.listenersFile.getInt("Settings.Cooldown-Chat-Player") * 1000L;
			
			// Gdy config ma 0 lub wartosc ujemna, cooldown nie blokuje chatu
			if(cooldownMillis <= 0) {
				Variables.lastMessageCooldownChatPlayer.remove(name);
				return false;
			}
			
			// Example: cooldown 3 s and 1200 ms elapsed leaves 1800 ms, which the rounding below
			// turns into 2 seconds.
			long elapsedMillis = System.currentTimeMillis() - lastMessageTime;
			
			// Gdy cooldown juz sie skonczyl, usuwamy stary czas i puszczamy wiadomosc
			if(elapsedMillis >= cooldownMillis) {
				// Removing the stale entry keeps the map from holding times for players who are
				// past their cooldown.
				Variables.lastMessageCooldownChatPlayer.remove(name);
				return false;
			}
			
			// Ceil daje "3 sec", "2 sec", "1 sec" zamiast natychmiast pokazac "0 sec"
			// gdy zostalo jeszcze troche niecałej sekundy z cooldowna.
			long remainingSeconds = (cooldownMillis - elapsedMillis + 999) / 1000;
			if(remainingSeconds <= 0) return false;
		    
		    final String finalTime = String.valueOf(remainingSeconds);
		    
		    for(String message : LoadMessages.ChatCooldown) {
		    	player.sendMessage(ColorsUtils.c(message).replace("%time%", finalTime));
		    }
		 	
			return true;
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
		
		return false;
	}

}
