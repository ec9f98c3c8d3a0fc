package pl.garnono.scheckplayer.DifferentMethods;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Freezes every online account that shares an IP with a target player.
 * Variables.playersByIPAllFreeze is the source of truth, and the static sets and maps here form a
 * per-name cache rebuilt from it whenever it is marked dirty.
 */
public class FreezeAllPlayersIP implements Listener {

	public static long lastMessageTime = 0;
	// Nie spamujemy gracza ta sama informacja przy kazdym poruszeniu myszy
	private static final long MESSAGE_COOLDOWN_MS = 5000;
	private static final Set<String> frozenPlayers = new HashSet<>();
	private static final Map<String, String> frozenPlayerTargets = new HashMap<>();
	private static final Map<String, List<String>> frozenPlayerGroups = new HashMap<>();
	private static final Map<String, Long> lastMessageTimes = new HashMap<>();
	private static FileConfiguration cachedCommandArgStartConfig;
	private static boolean cachedFreezeEnabled;
	private static boolean freezeCacheDirty = true;
	
	/**
	 * Each call replaces any earlier entry for the same IP. The sender and the target are never
	 * put in the frozen "players" list, and accounts without a known IP are skipped.
	 */
	public static void freezeAllPlayersIP(CommandSender sender, Player player) {
		try {
			
			// Bez IP nie wiemy kogo potraktowac jako accounty z jednego urządzenia
			String ipAddress = getPlayerIp(player);
			if(ipAddress == null) return;
			
			// Zapamietujemy celowego gracza osobno od pozostałych kont z tego samego IP
			Map<String, List<String>> playerList = new HashMap<>();
			playerList.put("targetPlayer", Collections.singletonList(player.getName()));
			List<String> blockedPlayers = new ArrayList<>();
			
			for(Player online : Bukkit.getOnlinePlayers()) {
				// Targetowy gracz dzieki temu nie zostaje zablokowany drugi raz
				if(online.equals(player)) continue;
				// Procedura nie może zamrozic osoby ktora ją wywoluje
				if(online.equals(sender)) continue;
				
				String iP = getPlayerIp(online);
				// Gracz bez znanego adresu IP nie trafia do listy powiazanych kont
				if(iP == null) continue;
				
				// Ten sam adres IP tworzy grupe kont do jednoczesnego blokowania
				if(iP.equals(ipAddress)) {
					// Duplikaty nazw nie maja sensu
					if(!blockedPlayers.contains(online.getName())) blockedPlayers.add(online.getName());
				}
			}
			
			playerList.put("players", blockedPlayers);
			Variables.playersByIPAllFreeze.put(ipAddress, playerList);
			// Every write to playersByIPAllFreeze must mark the cache dirty, or the event handlers
			// keep using the old frozen set.
			markFreezeCacheDirty();
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}
	
	/**
	 * The entry is removed and the cache is marked dirty even when pluginDisable is set; only the
	 * completion messages are skipped.
	 */
	public static void unfreezeAllPlayersIP(CommandSender sender, Player player, boolean pluginDisable) {
		try {
			
			// Bez IP nie mozna odnalezc aktywnej blokady
			String ip = getPlayerIp(player);
			if(ip == null) return;
			
			// Usuwamy blokade z danego adresu IP, zachowujac jej dane do wyslania komunikatow
			Map<String, List<String>> unfreezeMap = Variables.playersByIPAllFreeze.remove(ip);
			markFreezeCacheDirty();
			
			// Gdy pluginDisable jest ustawione, nie wysylamy komunikatu zakonczenia
			if(pluginDisable) return;
			
			// Gdy brak wpisu dla tego IP nie ma do kogo wysylac
			if(unfreezeMap == null) return;
			
			// Gdy brak zablokowanych kont z tego IP nie ma do kogo wysylac
			List<String> blockedPlayers = (List<String>) unfreezeMap.get("players");
			if(blockedPlayers == null || blockedPlayers.isEmpty()) return;
			
			// Wysylamy zablokowanym kontom z tego IP wiadomosc o zakonczeniu sprawdzania
			for(String blockedPlayer : blockedPlayers) {
				
				Player foundPlayer = Bukkit.getPlayerExact(blockedPlayer);
				
				if(foundPlayer == null) continue;
				
				for(String ex : LoadMessages.CheckCompleted) foundPlayer.sendMessage(ColorsUtils.c(ex.replace("%target-player%", player.getName())));
				
			}
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	// Rozne eventy blokujemy osobnym sprawdzeniem czy gracz jest w grupie ktora powinna siedziec jak zamrozona
	@EventHandler(ignoreCancelled = true)
	public void onPlayerMove(PlayerMoveEvent event) {
		// A cheap check on the most frequent event, so movement with no active freezes does no
		// further work.
		if(Variables.playersByIPAllFreeze.isEmpty()) {
			// Lista zamrozonych IP jest pusta, nie ma sensu trzymac cache'u grupowego
			clearFreezeCacheIfNeeded();
			return;
		}
		
		try {
			
			// Gdy freeze jest wylaczony w configu, ruch gracza nie zostaje ograniczony
			if(!isFreezeEnabled()) return;
			
			Player player = event.getPlayer();
			
			// Filtr ten sam dla wszystkich handlerów eventow
			if(!isFrozenPlayer(player)) return;
			
			// Anulowanie eventu zatrzymuje gracza w miejscu
			event.setCancelled(true);
			sendFrozenMoveMessages(player);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onDrop(PlayerDropItemEvent event) {
		try {
			
			// Drop items blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(isFrozenPlayer(event.getPlayer())) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPickup(PlayerPickupItemEvent event) {
		try {
			
			// Pickup items blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(isFrozenPlayer(event.getPlayer())) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onEntityDamage(EntityDamageEvent event) {
		try {
			
			// Obrazenia graczy blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(!(event.getEntity() instanceof Player)) return;
			if(isFrozenPlayer((Player) event.getEntity())) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		try {
			
			// Bicie graczy i mobów blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(!(event.getDamager() instanceof Player)) return;
			// The damager check runs first, so a frozen player cannot hit players or any living
			// entity, while hits on other entities still go through.
			if(isFrozenPlayer((Player) event.getDamager())) if(event.getEntity() instanceof Player || event.getEntity() instanceof LivingEntity) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent event) {
		try {
			// Stawianie blokow blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(isFrozenPlayer(event.getPlayer())) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event) {
		try {
			// Niszczenie blokow blokujemy tylko gdy freeze jest wlaczony
			if(!isFreezeEnabled()) return;
			
			if(isFrozenPlayer(event.getPlayer())) event.setCancelled(true);
			
		} catch(Throwable throwable) {
			LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
		}
	}

	/**
	 * The value is cached per config object identity, so a reload that installs a new
	 * FileConfiguration is picked up automatically, but changes made to the same object in place
	 * are not.
	 */
	private static boolean isFreezeEnabled() {
		FileConfiguration commandArgStartFile = Variables.commandArgStartFile;
		if(commandArgStartFile == null) return false;

		synchronized (FreezeAllPlayersIP.class) {
			if(cachedCommandArgStartConfig == commandArgStartFile) return cachedFreezeEnabled;

			// Nowy obiekt configu oznacza, ze wartosc trzeba odczytac ponownie
			cachedCommandArgStartConfig = commandArgStartFile;
			cachedFreezeEnabled = commandArgStartFile.getBoolean("Command-Arg-Start.Freeze-All-Players-IP.Enabled");
			return cachedFreezeEnabled;
		}
	}

	// Centralny filtr zamrozonych graczy utrzymuje logike eventow w jednym miejscu
	private static boolean isFrozenPlayer(Player player) {
		if(player == null || Variables.playersByIPAllFreeze.isEmpty()) {
			clearFreezeCacheIfNeeded();
			return false;
		}

		ensureFreezeCacheSynced();
		return frozenPlayers.contains(player.getName());
	}

	// Limit czestotliwosci ogranicza wysylanie wiadomosci podczas serii eventow ruchu
	private static void sendFrozenMoveMessages(Player player) {
		String playerName = player.getName();
		long now = System.currentTimeMillis();
		Long lastMessage = lastMessageTimes.get(playerName);

		// Example: with the 5000 ms cooldown, a player who was messaged at t=1000 gets the next
		// message no earlier than t=6000.
		if(lastMessage != null && now - lastMessage < MESSAGE_COOLDOWN_MS) return;

		String targetPlayer = frozenPlayerTargets.get(playerName);

		// Without a target name the method returns before saving a time, so the next move tries
		// again.
		if(targetPlayer == null || targetPlayer.trim().isEmpty()) return;

		for(String underCheck : LoadMessages.AccountUnderCheck) player.sendMessage(ColorsUtils.c(underCheck.replace("%target-player%", targetPlayer)));

		List<String> allAccounts = frozenPlayerGroups.get(playerName);

		if(allAccounts != null && !allAccounts.isEmpty()) {
			List<String> blockedAccountsText = LoadMessages.BlockedAccounts;
			StringBuilder accounts = new StringBuilder();

			for(String text : blockedAccountsText) accounts.append(ColorsUtils.c(text));

			boolean hasAdditionalAccounts = false;

			for(String other : allAccounts) {
				// Samego siebie nie ma sensu pokazywac w liscie pozostałych zamrozonych kont
				if(other.equals(playerName)) continue;

				accounts.append(other).append(", ");
				hasAdditionalAccounts = true;
			}

			// Komunikat z sama etykieta bylby pusta wiadomoscia dla gracza
			if(hasAdditionalAccounts && accounts.length() >= 2) {
				// Cuts off the trailing ", " left after the last appended name.
				accounts.setLength(accounts.length() - 2);
				player.sendMessage(accounts.toString());
			}
		}

		lastMessageTimes.put(playerName, now);
		lastMessageTime = now;
	}

	// Adres IP gracza albo null gdy jest nieznany
	private static String getPlayerIp(Player player) {
		if(player == null) return null;
		
		InetSocketAddress address = player.getAddress();
		// Player#getAddress moze zwrocic null
		if(address == null || address.getAddress() == null) return null;
		
		return address.getAddress().getHostAddress();
	}

	// Cache przebudowujemy tylko gdy dane zamrozonych IP sie zmienily
	private static void ensureFreezeCacheSynced() {
		// Double-checked: the first read skips the lock on the usual path, and the second check
		// inside the lock stops two threads from both rebuilding.
		if(!freezeCacheDirty) return;
		synchronized (FreezeAllPlayersIP.class) {
			if(!freezeCacheDirty) return;
			rebuildFreezeCache();
			freezeCacheDirty = false;
		}
	}

	private static void rebuildFreezeCache() {
		frozenPlayers.clear();
		frozenPlayerTargets.clear();
		frozenPlayerGroups.clear();
		// Rebuilding also resets the message cooldowns, so every frozen player gets the notice
		// again on their next move.
		lastMessageTimes.clear();

		for(Map<String, List<String>> playersBank : Variables.playersByIPAllFreeze.values()) {
			if(playersBank == null) continue;

			String targetPlayer = getFirstValue((List<String>) playersBank.get("targetPlayer"));
			List<String> sortedPlayers = sanitizePlayerNames((List<String>) playersBank.get("players"));

			if(sortedPlayers.isEmpty()) continue;

			for(String member : sortedPlayers) {
				frozenPlayers.add(member);
				// All members of one IP group share the same list instance, and it must not be
				// changed through any single member.
				frozenPlayerGroups.put(member, sortedPlayers);

				// Pusty target nie trafia do mapy
				if(!targetPlayer.isEmpty()) frozenPlayerTargets.put(member, targetPlayer);
			}
		}
	}

	private static void markFreezeCacheDirty() {
		freezeCacheDirty = true;
	}

	private static void clearFreezeCacheIfNeeded() {
		if(frozenPlayers.isEmpty()
				&& frozenPlayerTargets.isEmpty()
				&& frozenPlayerGroups.isEmpty()
				&& lastMessageTimes.isEmpty()) {
			// With all cache collections already empty, only the dirty flag has to be cleared, so
			// the lock is not taken.
			freezeCacheDirty = false;
			return;
		}
		
		synchronized (FreezeAllPlayersIP.class) {
			frozenPlayers.clear();
			frozenPlayerTargets.clear();
			frozenPlayerGroups.clear();
			lastMessageTimes.clear();
			freezeCacheDirty = false;
		}
	}

	private static String getFirstValue(List<String> values) {
		if(values == null || values.isEmpty()) return "";
		
		String value = values.get(0);
		// Usuwamy odstepy z obu stron
		return value == null ? "" : value.trim();
	}

	/**
	 * Keeps the first occurrence order; entries are trimmed, and null, blank and duplicate names
	 * are dropped.
	 */
	private static List<String> sanitizePlayerNames(List<String> players) {
		if(players == null || players.isEmpty()) return Collections.emptyList();
		
		List<String> sorted = new ArrayList<>();
		
		for(String player : players) {
			if(player == null) continue;
			
			// Pomijamy puste wpisy i duplikaty
			String trimmed = player.trim();
			
			if(!trimmed.isEmpty() && !sorted.contains(trimmed)) sorted.add(trimmed);
		}
		
		return sorted;
	}

}
