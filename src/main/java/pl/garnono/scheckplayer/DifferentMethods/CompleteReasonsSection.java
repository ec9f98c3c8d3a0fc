/*
 * Supplies tab completions for argument index 1 from the reason names and their aliases in
 * Variables.reasonsFile. The list is cached against the configuration object it was built from and
 * rebuilt when Variables.reasonsFile is replaced. A fixed 150 ms per-sender cooldown in
 * Variables.cooldownsReason throttles requests, and errors are logged and give an empty list.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class CompleteReasonsSection{

	/**
	 * Unlike player-name completion, this cooldown is fixed, not read from config.
	 */
	private static final long REASON_COMPLETION_COOLDOWN_MS = 150L;
	private static volatile FileConfiguration cachedReasonsFile;
	private static volatile List<ReasonCompletion> cachedReasons = Collections.emptyList();

	public static List<String> completeReasonsSection(CommandSender sender, String[] args, int index){
		try{
			// This check comes before the index check, so any player or console call, even for
			// another argument, can refresh the timestamp.
			if(isReasonCompletionCoolingDown(sender)){
				return Collections.emptyList();
			}
			if(index != 1 || args.length <= index){
				return Collections.emptyList();
			}
			String input = args[index].toLowerCase(Locale.ROOT);
			List<ReasonCompletion> reasons = getCachedReasons();
			if(reasons.isEmpty()){
				return Collections.emptyList();
			}
			List<String> suggestions = new ArrayList<>();
			for(ReasonCompletion reason : reasons){
				// Matching ignores case, but suggestions keep the configured spelling. An empty
				// input lists every reason and alias, repeats included.
				if(reason.lowerValue.startsWith(input)){
					suggestions.add(reason.value);
				}
			}
			return suggestions;
		}catch(Throwable throwable){
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
		return Collections.emptyList();
	}

	private static boolean isReasonCompletionCoolingDown(CommandSender sender){
		if(!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)){
			return false;
		}
		String key = sender instanceof Player ? sender.getName() : "Console";
		long now = System.currentTimeMillis();
		Long lastUse = Variables.cooldownsReason.get(key);
		// A request at 1000 ms blocks others until 1150 ms, and blocked requests don't move that
		// window.
		if(lastUse != null && ((lastUse + REASON_COMPLETION_COOLDOWN_MS) - now) > 0L){
			return true;
		}
		Variables.cooldownsReason.put(key, now);
		return false;
	}

	/**
	 * The volatile fields are read without the lock in the common unchanged case, and the lock
	 * lets only one thread reload after a file swap. The list is written before the file
	 * reference, so a lock-free reader that sees the new file also sees its list.
	 */
	private static List<ReasonCompletion> getCachedReasons(){
		FileConfiguration file = Variables.reasonsFile;
		FileConfiguration cachedFile = cachedReasonsFile;
		List<ReasonCompletion> cached = cachedReasons;
		if(cachedFile == file){
			return cached;
		}
		synchronized(CompleteReasonsSection.class){
			if(cachedReasonsFile != file){
				cachedReasons = loadReasons(file);
				cachedReasonsFile = file;
			}
			return cachedReasons;
		}
	}

	/**
	 * Adds one entry per top-level key under Reasons, followed by that key's Aliases; a non-list
	 * Aliases value adds nothing.
	 */
	private static List<ReasonCompletion> loadReasons(FileConfiguration file){
		if(file == null){
			return Collections.emptyList();
		}
		List<ReasonCompletion> reasons = new ArrayList<>();
		// Reasons.yml holds one section per reason under Reasons, as CommandConfirmReason reads it.
		ConfigurationSection rawReasons = file.getConfigurationSection("Reasons");
		if(rawReasons == null){
			return Collections.emptyList();
		}
		for(String name : rawReasons.getKeys(false)){
			reasons.add(new ReasonCompletion(name));
			for(String alias : getReasonStringList(rawReasons.get(name + ".Aliases"))){
				reasons.add(new ReasonCompletion(alias));
			}
		}
		return reasons.isEmpty() ? Collections.emptyList() : reasons;
	}

	private static String getReasonName(Map<?, ?> reason){
		Object name = reason.get("Name");
		return name == null ? null : String.valueOf(name);
	}

	/**
	 * Null elements are dropped and others go through String.valueOf, so numeric aliases become
	 * their text.
	 */
	private static List<String> getReasonStringList(Object value){
		List<String> values = new ArrayList<>();
		if(!(value instanceof List<?>)){
			return values;
		}
		for(Object element : (List<?>) value){
			if(element != null){
				values.add(String.valueOf(element));
			}
		}
		return values;
	}

	/**
	 * The lowercase form is computed once, so each completion needs only startsWith.
	 */
	private static class ReasonCompletion{

		private final String value;
		private final String lowerValue;

		private ReasonCompletion(String value){
			this.value = value;
			this.lowerValue = value.toLowerCase(Locale.ROOT);
		}
	}
}
