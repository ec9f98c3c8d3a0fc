/*
 * Holds the plugin's shared state as public static fields: maps and sets keyed by strings,
 * configuration handles, scheduled task handles, boss bars, saved locations and inventories, and a
 * few caches. The fields are public, so any code can read and write them directly without going
 * through methods. The only logic is four cooldown accessors keyed by player name, an initiator
 * lookup, two plain getters, and a static initializer that resolves Block.setType(Material) by
 * reflection. Most collections start empty, while configuration, task, plugin and connection
 * fields start null until something assigns them.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import com.google.gson.JsonObject;

import pl.garnono.scheckplayer.FoliaTasks.FoliaMain;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Main;

/**
 * Every member is static, so one copy of each field exists per loaded class and all callers share
 * it.
 */
public class Variables {
    /**
     * Both cooldown maps are keyed by player name rather than by a unique id, and nothing in this
     * class removes entries, so a stored time stays until other code clears it.
     */
    public static Map<String, Long> lastMessageTimes = new HashMap<>();
    public static Map<String, Long> lastMessageTimesPickup = new HashMap<>();

    // Metoda do ustawiania czasu ostatniej wiadomości dla danego gracza
    public static void setLastMessageTime(Player player, long time) {
        // put replaces any earlier time for the same name, so only the latest timestamp is kept.
        lastMessageTimes.put(player.getName(), time);
    }

    // Metoda do pobierania czasu ostatniej wiadomości dla danego gracza
    public static long getLastMessageTime(Player player) {
        // Reads the map written by setLastMessageTime; the PICKUP methods use a separate map.
        // A name that was never set returns 0L, so a check of "now
        // minus last time" against a cooldown passes on the first message.
        return lastMessageTimes.getOrDefault(player.getName(), 0L);
    }

    // Metoda do ustawiania czasu ostatniej wiadomości dla danego gracza
    public static void setLastMessageTimePICKUP(Player player, long time) {
        // Writes into lastMessageTimesPickup, kept apart from the ordinary message cooldown.
        lastMessageTimesPickup.put(player.getName(), time);
    }

    // Metoda do pobierania czasu ostatniej wiadomości dla danego gracza
    public static long getLastMessageTimePICKUP(Player player) {
        // Reads the pickup cooldown map, separate from getLastMessageTime.
        return lastMessageTimesPickup.getOrDefault(player.getName(), 0L);
    }


    /**
     * Links a player name to a command sender; getInitiator below reads it with the player's name
     * as the key.
     */
    public static Map<String, CommandSender> initiators = new HashMap<>();
    public static CommandSender getInitiator(Player player) {
        // Returns null when no sender is stored under that name, so callers must handle a missing
        // initiator.
        return initiators.get(player.getName());
    }

    /**
     * Three levels: an outer string key, an inner string key, then a list of strings; no inner
     * maps or lists are created here, so a writer must create them before adding to them.
     */
    public static Map<String, Map<String, List<String>>> playersByIPAllFreeze = new HashMap<>();
    public static Set<String> checkedPlayers = new HashSet<>();
    public static Set<String> playersToCheck = new HashSet<>();
    public static Set<String> playersToCheckingInitiator = new HashSet<>();
    public static Map<String, String> playerCheckOfflineStartInitiator = new HashMap<>();
    public static Map<String, CommandSender> offlinePlayersMapTargetInitiator = new HashMap<>();
    public static Map<String, String> playerCheckStartInitiatorTarget = new HashMap<>();
    public static Set<String> chatInitiator = new HashSet<>();
    /**
     * An absent key has no count, so a reader needs getOrDefault or a null check, because unboxing
     * a null Integer into an int throws NullPointerException.
     */
    public static HashMap<String, Integer> checksCount = new HashMap<>();
    public static HashMap<String, Integer> finishedChecksCount = new HashMap<>();
    public static HashMap<String, Integer> confirmChecksCount = new HashMap<>();
    /**
     * Four separate boss bar maps, so a bar stored under a name in one map does not replace a bar
     * stored under the same name in another.
     */
    public static Map<String, BossBar> bossBarIdTargetPlayer = new HashMap<>();
    public static Map<String, BossBar> bossBarIdInitiatorPlayer = new HashMap<>();
    public static Map<String, BossBar> bossBarIdTimerStopTargetPlayer = new HashMap<>();
    public static Map<String, BossBar> bossBarIdTimerStopInitiatorPlayer = new HashMap<>();
    public static Map<String, Location> originalLocations = new HashMap<>();
    public static Map<String, List<Boolean>> flightStatusMap = new HashMap<>();
    public static Map<String, Boolean> isPaused = new HashMap<>();
    /**
     * With no initializer, a static int starts at 0, just as pluginToggle below would start at
     * false even without its explicit value.
     */
    public static int stoppedCount;
    public static boolean pluginToggle = false;

    /**
     * This FileConfiguration field and every one after it, along with the JsonObject at the end of
     * the group, is null until assigned; nothing in this class loads them.
     */
    public static FileConfiguration languageFile;
    public static FileConfiguration listenersFile;
    public static FileConfiguration commandArgVersionFile;
    public static FileConfiguration commandArgConfessFile;
    public static FileConfiguration commandArgConfirmFile;
    public static FileConfiguration commandArgTimerContinueFile;
    public static FileConfiguration commandArgListFile;
    public static FileConfiguration commandArgStartFile;
    public static FileConfiguration commandArgStopAllFile;
    public static FileConfiguration commandArgStopFile;
    public static FileConfiguration commandArgTimerStopFile;
    public static FileConfiguration commandArgTimerAddFile;
    public static FileConfiguration commandArgTimerSetFile;
    public static FileConfiguration commandArgReloadFile;
    public static FileConfiguration placeholdersFile;
    public static FileConfiguration reasonsFile;
    public static FileConfiguration verificationPlayersFile;
    public static FileConfiguration commandArgOfflineRemoveFile;
    public static FileConfiguration commandArgOfflineInfoFile;
    public static FileConfiguration commandArgOfflineStartFile;
    public static FileConfiguration commandArgInfoFile;
    public static FileConfiguration commandArgKnockBackFile;
    public static FileConfiguration commandArgSpecFile;
    public static FileConfiguration afkSystemFile;
    public static FileConfiguration checkProximityFile;
    public static FileConfiguration timedMessagesFile;
    public static FileConfiguration triggerChatMessagesFile;
    public static FileConfiguration setBlockBelowPlayerFile;
    public static FileConfiguration globalFileFile;
    public static FileConfiguration langDeFile;
    public static FileConfiguration langEnFile;
    public static FileConfiguration langFiFile;
    public static FileConfiguration langPlFile;
    public static FileConfiguration langRuFile;
    public static FileConfiguration langUaFile;
    public static FileConfiguration commandArgCrashFile;
    public static FileConfiguration commandArgInvClearFile;
    public static FileConfiguration commandArgPumpkinFile;
    public static FileConfiguration commandArgRandomTpFile;
    public static FileConfiguration commandArgRotateMouseFile;
    public static FileConfiguration commandArgSpamFile;
    public static FileConfiguration commandArgLaunchFile;
    public static FileConfiguration commandArgDownFile;
    public static FileConfiguration commandArgNearbyFile;
    public static FileConfiguration commandArgInvDirtFile;
    public static FileConfiguration commandArgAppleFile;
    public static FileConfiguration commandArgDropItemsFile;
    public static FileConfiguration commandArgBrandFile;
    public static FileConfiguration fileLogsFormatsFile;
    public static FileConfiguration worldGuardRegionsFile;
    public static FileConfiguration punishmentsFile;
    public static JsonObject discordLogsJsonFormatsFile;

    public static Map<String, List<BossBar>> bossBarIdPlayerCommandSpam = new HashMap<>();
    public static String logFile;
    public static String dataFile;
    /**
     * These three cooldown maps are ConcurrentHashMap, which allows access from several threads
     * without outside locking, unlike the HashMap fields in this class.
     */
    public static ConcurrentHashMap<String, Long> cooldownsReason = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Long> cooldownsTab = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * Matches "&#" followed by exactly six hex digits in either case and captures the digits as
     * group 1; for example "&#FF00aa" gives group 1 "FF00aa", while "&#FF00a" with five digits
     * does not match.
     */
    public static Pattern RGB_PATTERN = Pattern.compile("&#([0-9a-fA-F]{6})");
    public static String pluginName = "§b[sCheckPlayer]";
    /**
     * Uses the system property scheckplayer.versionUrl when it is set and the built-in default
     * otherwise; the value is read once when the class initializes, so setting the property later
     * has no effect.
     */
    public static String VERSION_URL = System.getProperty("scheckplayer.versionUrl", "https://updates.example/plugin-owner/scheckplayerversion/-/raw/main/VERSION");
    /**
     * Unlike the collection fields around it, this list is not initialized and stays null until
     * assigned.
     */
    public static List<Material> bannedItems;
    public static Set<String> onePlayerOnCheck = new HashSet<>();
    public static Set<String> senderQuitServer = new HashSet<>();
    public static Set<String> worldChangeMute = new HashSet<>();
    public static Map<String, List<String>> playerPickupItems = new HashMap<>();
    public static HashMap<String, Long> lastMessageCooldownChatPlayer = new HashMap<>();
    public static HashMap<String, Long> lastMessageCooldownChatInitiator = new HashMap<>();
    public static Map<String, Integer> commandUsageCountTimerAdd = new HashMap<>();
    public static Map<String, Integer> commandUsageCountTimerSet = new HashMap<>();



    //FOLIA

    public static WrappedTask autoCheckVersionTask;

    /**
     * Each task map holds one WrappedTask per key, so putting a second task under the same key
     * drops the map's reference to the first one without cancelling it.
     */
    public static Map<String, WrappedTask> TaskID = new HashMap<>();

    public static Map<String, WrappedTask> TaskIDFreezingPlayer = new HashMap<>();

    public static Map<String, WrappedTask> TaskIDCheckProximityTask = new HashMap<>();

    /**
     * foliaLib and instance start null, and the getters below return the fields as they are, so a
     * call made before assignment returns null.
     */
    public static FoliaMain foliaLib;

    public static Main instance;

    /**
     * A single shared slot for one URL and one connection; a new assignment replaces whatever was
     * stored before.
     */
    public static URL url;
    public static HttpURLConnection connection;

    public static FoliaMain getFoliaLib() {
        return foliaLib;
    }

    public static Main getInstance() {
        return instance;
    }



    public static Set<String> allowedCommandsInitiator = new HashSet<>();

    public static Set<String> sendMessageInitiatorPluginDisabled = new HashSet<>();
    public static Set<String> sendMessageTargetPlayerPluginDisabled = new HashSet<>();


    //CACHES

    public static ConcurrentMap<String, String> webhookUrlCache = new ConcurrentHashMap<>();
    /**
     * DateTimeFormatter instances are immutable and thread-safe, so one cached formatter can be
     * shared across threads.
     */
    public static ConcurrentMap<String, DateTimeFormatter> formatterCache = new ConcurrentHashMap<>();





    //VERIFICATION

    public static Set<String> checkingSymbolGlobal = new HashSet<>();
    public static Set<String> verifiedPlayers = new HashSet<>();
    public static Map<String, WrappedTask> TaskIDSymbolCheck = new HashMap<>();
    public static Map<String, WrappedTask> TaskIDRepeatedMessage = new HashMap<>();
    public static Map<String, BossBar> bossBarIdPlayerVerification = new HashMap<>();
    /**
     * Each inner map goes from an Integer key to an ItemStack, one inner map per outer string key.
     */
    public static Map<String, Map<Integer, ItemStack>> playersInventoriesVerification = new HashMap<>();
    public static Map<String, Integer> playerTimes = new HashMap<>();
    public static Map<String, Integer> playerUpdatedTimes = new HashMap<>();


    //AFKPLAYERS

    public static Map<String, Long> playerActivityMap = new HashMap<>();
    public static Map<String, Long> lastMoveMap = new HashMap<>();
    public static Map<String, Boolean> afkStatusMap = new HashMap<>();

    public static Set<String> afkPlayerCheck = new HashSet<>();
    public static Set<String> afkPlayerCheckOneInitiator = new HashSet<>();
    public static Set<String> afkPlayerToCheck = new HashSet<>();
    public static Map<String, CommandSender>afkPlayerInitiator = new HashMap<>();

    public static Set<String> noAfkGivePlayerStartCheck = new HashSet<>();
    public static Set<String> afkActivePlayerStartCheck = new HashSet<>();



    public static Set<String> playerInChatMessageNoQuitServer = new HashSet<>();





    //REMOVE SETBLOCKBELOWPLAYER

    public static Map<String, Map<Location, Material>> blockBelowPlayer = new HashMap<>();
    /**
     * Location equality compares the world, x, y, z, yaw and pitch, so two positions in the same
     * block but with different fractional coordinates, such as x 10.0 and 10.5, are different
     * keys.
     */
    public static Map<Location, Material> blocksPlaced = new HashMap<>();



    public static Method SET_TYPE_METHOD;

    static {
        // Resolved into a local first, so SET_TYPE_METHOD is assigned exactly once, after the
        // lookup either succeeds or fails.
        Method method = null;
        try {
            // getMethod finds only public methods, including inherited ones, that take exactly one
            // Material parameter.
            method = Block.class.getMethod("setType", Material.class);
        } catch (NoSuchMethodException e) {
            // Metoda nie jest dostępna w tej wersji serwera
        }
        // Left null when the lookup throws NoSuchMethodException, so any code that invokes it must
        // check for null first.
        SET_TYPE_METHOD = method;
    }




    //KNOCKBACK

    public static Set<String> alreadyCheckingPlayerKnockBack = new HashSet<>();



    //SPECTATOR

    public static Map<String, WrappedTask> TaskIDSpectator = new HashMap<>();
    /**
     * Saved locations and game modes are kept in separate maps under the same kind of string key,
     * so each one needs its own put and remove.
     */
    public static Map<String, Location> originalLocationsSpectator = new HashMap<>();
    public static Map<String, GameMode> originalGameModesSpectator = new HashMap<>();
    public static Map<String, String> spectatorActiveInitiatorPlayerQuit = new HashMap<>();
    /**
     * Each value is a set of names, and no sets are created here, so a writer must create the set
     * before adding the first name.
     */
    public static Map<String, Set<String>> spectatorActiveInitiatorPlayerQuitTargetPlayer = new HashMap<>();
    public static Map<String, String> currentSpectatorTargets = new HashMap<>();
    public static Set<String> pluginDisabledReturnGm = new HashSet<>();
    public static Set<String> pluginDisabledReturnGmTarget = new HashSet<>();
    public static Set<String> noGameRuleEventsInitiatorSpectator = new HashSet<>();
    public static Map<String, Set<String>> initiatorTargetTogether = new HashMap<>();





    //TROLL

    public static Map<String, WrappedTask> randomTpTaskID = new HashMap<>();
    public static Map<String, WrappedTask> rotateMouseTaskID = new HashMap<>();
    public static Map<String, WrappedTask> spamTaskID = new HashMap<>();

    public static Set<String> playerAlreadyRandomTpNoUse = new HashSet<>();
    public static Set<String> playerAlreadyRotateMouseNoUse = new HashSet<>();
    public static Set<String> playerAlreadySpamNoUse = new HashSet<>();
    public static Set<String> playerAlreadyDropItemsNoUse = new HashSet<>();

    /**
     * Unlike the other troll entries above, which are sets of names, this one maps each name to a
     * string value.
     */
    public static Map<String, String> playerAlreadyInvDirtNoUse = new HashMap<>();
    public static Map<String, Map<Integer, ItemStack>> playerInventoriesTrollDirt = new HashMap<>();
    public static Map<String, Boolean> inventoryLockTrollDirt = new HashMap<>();
    public static Map<String, WrappedTask> trollDirtTaskID = new HashMap<>();






    /**
     * Inner maps follow the same Integer to ItemStack shape as the verification and troll-dirt
     * inventory maps.
     */
    public static Map<String, Map<Integer, ItemStack>> playersInventoriesStartCheck = new HashMap<>();
    public static Map<String, BossBar> playerBossBarsQuitInitiator = new HashMap<>();



    /**
     * Pause flags are boxed Booleans, so an absent key returns null from get rather than false.
     */
    public static Map<String, Boolean> isPausedBossBarPlayer = new HashMap<>();
    public static Map<String, WrappedTask> timerTasksBossBarPlayer = new HashMap<>();
}
