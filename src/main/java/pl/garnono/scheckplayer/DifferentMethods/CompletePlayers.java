/*
 * Builds tab-completion suggestions from online player names, for player senders only. It skips
 * the sender, matches the typed prefix ignoring case, and stops at a configured maximum. A
 * per-sender cooldown in Variables.cooldownsTab can suppress suggestions entirely, and any error
 * is logged and gives an empty list.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CompletePlayers{

	/**
	 * index is the argument position to complete; when args is shorter, nothing is suggested.
	 * Names come in the server's online-player order.
	 */
	public static List<String> completePlayers(CommandSender sender, String[] args, int index){
		try{
			// The cooldown runs before the sender-type check, so console calls still record a
			// timestamp under "Console".
			if(isTabCompletionCoolingDown(sender)){
				return Collections.emptyList();
			}
			if(!(sender instanceof Player) || args.length <= index){
				return Collections.emptyList();
			}
			String input = args[index].toLowerCase(Locale.ROOT);
			// A limit of zero or less turns completion off.
			int limit = Variables.commandArgStartFile.getInt("Command-Arg-Start.Completion-Player-Names.Max-Player-Suggestions");
			if(limit <= 0){
				return Collections.emptyList();
			}
			String senderName = sender.getName();
			Collection<? extends Player> players = Bukkit.getOnlinePlayers();
			List<String> suggestions = new ArrayList<>(Math.min(players.size(), limit));
			for(Player player : players){
				String name = player.getName();
				if(name.equals(senderName)){
					continue;
				}
				if(startsWithIgnoreCase(name, input)){
					suggestions.add(name);
					if(suggestions.size() >= limit){
						break;
					}
				}
			}
			return suggestions;
		}catch(Throwable throwable){
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
		return Collections.emptyList();
	}

	/**
	 * Returns true while within Tab-Completion-Cooldown milliseconds of the last allowed request,
	 * and blocked requests don't refresh the timestamp. With 500 ms, requests at 0 and 500 ms are
	 * allowed and one at 300 ms is blocked.
	 */
	private static boolean isTabCompletionCoolingDown(CommandSender sender){
		if(!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Completion-Player-Names.Tab-Completion-Cooldown-Enabled")){
			return false;
		}
		if(!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)){
			return false;
		}
		String key = sender instanceof Player ? sender.getName() : "Console";
		long now = System.currentTimeMillis();
		Long lastUse = Variables.cooldownsTab.get(key);
		if(lastUse != null){
			long cooldownMs = Variables.commandArgStartFile.getLong("Command-Arg-Start.Completion-Player-Names.Tab-Completion-Cooldown");
			if((lastUse + cooldownMs) - now > 0L){
				return true;
			}
		}
		Variables.cooldownsTab.put(key, now);
		return false;
	}

	/**
	 * An empty prefix matches every name.
	 */
	private static boolean startsWithIgnoreCase(String value, String prefix){
		int length = prefix.length();
		return value.length() >= length && value.regionMatches(true, 0, prefix, 0, length);
	}
}
