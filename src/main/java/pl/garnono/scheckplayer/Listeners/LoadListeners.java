/*
 * Registers the plugin's event listeners with the server's plugin manager, each owned by the
 * plugin returned by Variables.getInstance(), which must already be set when this runs. Most lines
 * build a fresh listener and pass it to registerEvents; three lines instead call static methods.
 * Listeners sharing an event and priority are called in registration order, so this sequence
 * decides which handler sees a shared event first. The whole sequence sits in one try, so the
 * first failure skips every later registration and is only logged.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.Bukkit;

import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandApple;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandInvDirt;
import pl.garnono.scheckplayer.DifferentMethods.AFKManager;
import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.FreezeAllPlayersIP;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.DifferentMethods.WorldGuardRegions;
import pl.garnono.scheckplayer.Spectator.Events;
import pl.garnono.scheckplayer.Spectator.InitiatorSpectatorQuitServer;
import pl.garnono.scheckplayer.Spectator.PlayerSpectatorQuitServer;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.Chat;
import pl.garnono.scheckplayer.VerificationPlayers.ChatRegisterPriority;
import pl.garnono.scheckplayer.VerificationPlayers.Join;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.BlockBreak;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.BlockPlace;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.EntityDamage;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.EntityDamageByEntity;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.InventoryClick;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerCommandPreprocess;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerDeath;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerDropItem;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerExpChange;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerInteract;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerItemConsume;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerItemHeld;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerMove;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerPickupItem;
import pl.garnono.scheckplayer.VerificationPlayers.Listeners.PlayerSwapHandItems;
import pl.garnono.scheckplayer.VerificationPlayers.Quit;

public class LoadListeners {
    public static void loadListeners() {
        try {
            // Each call builds a new instance, so running loadListeners twice would register a
            // second copy, and every handler would then fire twice per event. Classes used here
            // without an import live in this same Listeners package.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerMoveEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onBlockBreakEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onBlockPlaceEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerDropItemEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerPickupItemEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onInventoryClickEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerSwapHandItemsEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerItemConsumeEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerExpChangeEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerInteractEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerItemHeldEvent(), Variables.getInstance());
            // Static calls in place of registerEvents; they run after the item-held listener and
            // before the command-preprocess listeners, so moving them changes when they run
            // relative to the surrounding registrations.
            onAsyncPlayerChatTargetRegisterPriority.AsyncPlayerChatTargetRegisterPriority();
            onAsyncPlayerChatInitiatorRegisterPriority.AsyncPlayerChatInitiatorRegisterPriority();
            // Three command-preprocess listeners are registered back to back; for handlers sharing
            // a priority, this is the order in which they receive each command.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerCommandPreprocessEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerCommandPreprocessEventInitiator(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerCommandPreprocessEventTargetShowsInitiator(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onEntityDamageByEntityEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onEntityDamageEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerQuitEventTargetPlayer(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerQuitEventInitiatorPlayer(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerDeathEvent(), Variables.getInstance());
            // onPlayerJoinEvent is registered before onPlayerJoinStartCheck, so if both handle the
            // same event at one priority, it runs first.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerJoinEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerJoinStartCheck(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerToggleFlightEvent(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new onPlayerChangedWorld(), Variables.getInstance());
            // From here on, listeners come from other packages, as the imports show:
            // DifferentMethods, VerificationPlayers, Spectator and Commands.CommandsTroll.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new ArmorStandManager(), Variables.getInstance());
            // Join and Chat are registered before the static chatRegisterPriority call, and Quit
            // after it.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new Join(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new Chat(), Variables.getInstance());
            ChatRegisterPriority.chatRegisterPriority();
            Variables.getInstance().getServer().getPluginManager().registerEvents(new Quit(), Variables.getInstance());
            // The VerificationPlayers.Listeners classes, in alphabetical order. Where one of them
            // handles the same event at the same priority as a package-local listener above, the
            // one above runs first.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new BlockBreak(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new BlockPlace(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new EntityDamage(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new EntityDamageByEntity(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new InventoryClick(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerCommandPreprocess(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerDeath(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerDropItem(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerExpChange(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerInteract(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerItemConsume(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerItemHeld(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerMove(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerPickupItem(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerSwapHandItems(), Variables.getInstance());
            // Registered after all VerificationPlayers listeners, so at equal priority these see
            // shared events later.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new AFKManager(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new InitiatorSpectatorQuitServer(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new PlayerSpectatorQuitServer(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new Events(), Variables.getInstance());
            // CommandApple and CommandInvDirt are registered as listeners too, so their event
            // handlers take effect only once this line is reached without an earlier failure.
            Variables.getInstance().getServer().getPluginManager().registerEvents(new CommandApple(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new CommandInvDirt(), Variables.getInstance());
            Variables.getInstance().getServer().getPluginManager().registerEvents(new FreezeAllPlayersIP(), Variables.getInstance());
            // WorldGuardRegions is registered only when a plugin named WorldGuard is loaded and
            // enabled at the moment this runs. Nothing here checks again, so a WorldGuard enabled
            // later leaves it unregistered.
            if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null && Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                try {
                    // A NoClassDefFoundError or Exception from building or registering
                    // WorldGuardRegions is swallowed by the inner catch, so it never reaches the
                    // logger below and the region listener is simply absent.
                    Variables.getInstance().getServer().getPluginManager().registerEvents(new WorldGuardRegions(), Variables.getInstance());
                }
                catch (NoClassDefFoundError | Exception noClassDefFoundError) {
                }
            }
        }
        catch (Throwable t) {
            // Element 0 of the stack trace is getStackTrace and element 1 is loadListeners, so on
            // a typical JVM element 2 is its caller, and the log names the caller's class rather
            // than this one.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
        }
    }
}
