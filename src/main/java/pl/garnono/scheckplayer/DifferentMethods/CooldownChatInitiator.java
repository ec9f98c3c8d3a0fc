/*
 * Tells whether a player is still in the chat cooldown and, if so, sends the ChatCooldown lines
 * with the seconds left. The start time comes from Variables.lastMessageCooldownChatInitiator. A
 * missing entry returns false, and an expired or disabled cooldown also removes the entry.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CooldownChatInitiator{

	public static boolean cooldownChatInitiator(Player player){
		try{
			if(player == null){
				return false;
			}
			String playerName = player.getName();
			Long lastMessageTime = Variables.lastMessageCooldownChatInitiator.get(playerName);
			if(lastMessageTime == null){
				return false;
			}
			// The setting is in seconds; zero or less disables the cooldown and clears the entry.
			long cooldownMs = Variables.listenersFile.getInt("Settings.Cooldown-Chat-Initiator") * 1000L;
			if(cooldownMs <= 0L){
				Variables.lastMessageCooldownChatInitiator.remove(playerName);
				return false;
			}
			long elapsedMs = System.currentTimeMillis() - lastMessageTime;
			if(elapsedMs >= cooldownMs){
				Variables.lastMessageCooldownChatInitiator.remove(playerName);
				return false;
			}
			// Rounds up so a partial second counts: 2400 ms left shows 3 and 1 ms shows 1. Since
			// elapsedMs < cooldownMs here, the result is at least 1.
			long remainingSeconds = (cooldownMs - elapsedMs + 999L) / 1000L;
			if(remainingSeconds <= 0L){
				return false;
			}
			String remainingSecondsString = String.valueOf(remainingSeconds);
			for(String message : LoadMessages.ChatCooldown){
				// Colors are translated before %time% is filled in.
				player.sendMessage(ColorsUtils.c(message).replace("%time%", remainingSecondsString));
			}
			return true;
		}catch(Throwable throwable){
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
		return false;
	}
}
