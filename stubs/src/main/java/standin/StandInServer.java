// Stand-in server: a plain in-memory Paper/Folia-like server that loads the plug-in, keeps players and worlds,
// ticks the scheduler and prints what every player and the console receive. Not a Minecraft server.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

/**
 * The constructor sets the one static instance that FoliaScheduler and the static print reach;
 * players and known offline players are keyed by lower-cased name, so lookups ignore case, and all
 * three Folia scheduler getters hand out the same FoliaScheduler, which has no entity.
 */
public class StandInServer implements Server {
    private static StandInServer instance;
    private static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());

    private final String name;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, OfflinePlayer> known = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final FoliaScheduler foliaScheduler = new FoliaScheduler(null);
    private JavaPlugin plugin;

    public StandInServer(String name) {
        this.name = name;
        instance = this;
        Bukkit.setServer(this);
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
    }

    public static StandInServer get() { return instance; }

    /** Prints one line as received by "who" (a player's name, or "console"), colours stripped. */
    public static void print(String who, String message) {
        String line = "[" + who + "] " + ChatColor.stripColor(message);
        OUTPUT.add(line);
        System.out.println(line);
    }

    /** Lines printed since the last call. */
    public static List<String> drainOutput() {
        synchronized (OUTPUT) {
            List<String> copy = new ArrayList<>(OUTPUT);
            OUTPUT.clear();
            return copy;
        }
    }

    /** A chat component as text, with its hover and click kept readable. */
    public static String readable(BaseComponent... components) {
        StringBuilder sb = new StringBuilder();
        for (BaseComponent c : components) {
            sb.append(c.toLegacyText());
            appendEvents(sb, c);
        }
        return sb.toString();
    }

    private static void appendEvents(StringBuilder sb, BaseComponent c) {
        HoverEvent hover = c.getHoverEvent();
        if (hover != null) {
            sb.append(" <hover:");
            for (Content content : hover.getContents()) {
                Object v = content instanceof Text ? ((Text) content).getValue() : content;
                sb.append(' ').append(v instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) v) : v);
            }
            sb.append('>');
        }
        if (c.getClickEvent() != null) {
            sb.append(" <click:").append(c.getClickEvent().getAction()).append(' ').append(c.getClickEvent().getValue()).append('>');
        }
        if (c.getExtra() != null) {
            for (BaseComponent extra : c.getExtra()) {
                if (extra.getHoverEvent() != hover || extra.getClickEvent() != c.getClickEvent()) {
                    appendEvents(sb, extra);
                }
            }
        }
    }

    /** Loads a plug-in from its jar or classes folder: plugin.yml, then its main class, then onEnable. */
    public JavaPlugin loadPlugin(File jarOrClasses, ClassLoader parent) throws Exception {
        ClassLoader loader = parent != null ? parent : new URLClassLoader(new URL[]{jarOrClasses.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        System.out.println("[server] Enabling " + description.getFullName());
        plugin.setEnabled(true);
        return plugin;
    }

    /** Enables a stand-in plug-in that has only a name (PlaceholderAPI, WorldGuard). */
    public void enableStandInPlugin(String pluginName, String version) {
        JavaPlugin p = new JavaPlugin() {
        };
        p.init(this, new PluginDescriptionFile(pluginName, version, "standin"), new File("plugins", pluginName));
        pluginManager.addPlugin(p);
        p.setEnabled(true);
    }

    public void shutdown() {
        if (plugin != null && plugin.isEnabled()) {
            System.out.println("[server] Disabling " + plugin.getDescription().getFullName());
            pluginManager.disablePlugin(plugin);
            scheduler.cancelTasks(plugin);
        }
    }

    public JavaPlugin getPlugin() { return plugin; }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public Player join(String playerName, boolean op, String ip) throws Exception {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        World world = worlds.get("world");
        Player p = new Player(playerName, id, new InetSocketAddress(InetAddress.getByName(ip), 25565), world.getSpawnLocation());
        p.setOp(op);
        players.put(playerName.toLowerCase(), p);
        known.put(playerName.toLowerCase(), p);
        world.addEntity(p);
        // Only PlayerJoinEvent is called, with no pre-login or login event before it as on Paper,
        // and the join message is not printed to anyone.
        call(new org.bukkit.event.player.PlayerJoinEvent(p, playerName + " joined the game"));
        return p;
    }

    public void quit(Player p) {
        if (players.remove(p.getName().toLowerCase()) == null) {
            return;
        }
        call(new org.bukkit.event.player.PlayerQuitEvent(p, p.getName() + " left the game"));
        p.setOnline(false);
        p.getWorld().removeEntity(p);
    }

    public void chat(Player p, String text) {
        // The chat event is called on the calling thread, not asynchronously as on Paper, and
        // recipients is a fresh copy of the online players, so removing one only keeps this line
        // from them.
        org.bukkit.event.player.AsyncPlayerChatEvent e = new org.bukkit.event.player.AsyncPlayerChatEvent(p, text, "<%1$s> %2$s", new HashSet<>(players.values()));
        call(e);
        if (!e.isCancelled()) {
            for (Player r : e.getRecipients()) {
                print(r.getName(), String.format(e.getFormat(), p.getName(), e.getMessage()));
            }
        }
    }

    /** A command typed by a player (with its slash) or by the console (without). */
    public void command(CommandSender sender, String line) {
        if (sender instanceof Player) {
            org.bukkit.event.player.PlayerCommandPreprocessEvent e = new org.bukkit.event.player.PlayerCommandPreprocessEvent((Player) sender, line);
            call(e);
            if (e.isCancelled()) {
                return;
            }
            line = e.getMessage().startsWith("/") ? e.getMessage().substring(1) : e.getMessage();
        }
        if (!commandMap.dispatch(sender, line)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        List<String> result = commandMap.tabComplete(sender, line.startsWith("/") ? line.substring(1) : line);
        return result == null ? List.of() : result;
    }

    public void move(Player p, Location to) {
        org.bukkit.event.player.PlayerMoveEvent e = new org.bukkit.event.player.PlayerMoveEvent(p, p.getLocation(), to);
        int teleports = p.getTeleports();
        call(e);
        if (p.getTeleports() != teleports) {
            return; // a listener teleported the player: Bukkit keeps that teleport
        }
        if (e.isCancelled()) {
            p.teleport(e.getFrom());
        } else {
            p.teleport(e.getTo());
        }
    }

    public void call(Event e) { pluginManager.callEvent(e); }

    public StandInScheduler getScheduler() { return scheduler; }

    @Override
    public String getName() { return name; }

    /**
     * A fixed version string, whatever the jar was built against.
     */
    @Override
    public String getVersion() { return "1.20.4-R0.1-SNAPSHOT (MC: 1.20.4)"; }

    @Override
    public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }

    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(new ArrayList<>(players.values())); }

    @Override
    public Player getPlayer(String playerName) {
        Player exact = getPlayerExact(playerName);
        if (exact != null) {
            return exact;
        }
        // The first online player in join order whose name starts with the text wins, whereas
        // Bukkit picks the prefix match whose name is closest in length.
        for (Player p : players.values()) {
            if (p.getName().toLowerCase().startsWith(playerName.toLowerCase())) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player p : players.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String playerName) { return players.get(playerName.toLowerCase()); }

    @Override
    public OfflinePlayer getOfflinePlayer(String playerName) {
        OfflinePlayer p = known.get(playerName.toLowerCase());
        return p != null ? p : new OfflineStandIn(playerName, UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (OfflinePlayer p : known.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return new OfflineStandIn(null, id);
    }

    private static final class OfflineStandIn implements OfflinePlayer {
        private final String playerName;
        private final UUID id;

        OfflineStandIn(String playerName, UUID id) {
            this.playerName = playerName;
            this.id = id;
        }

        @Override
        public String getName() { return playerName; }

        @Override
        public UUID getUniqueId() { return id; }

        @Override
        public boolean isOnline() { return false; }

        @Override
        public boolean hasPlayedBefore() { return false; }

        @Override
        public Player getPlayer() { return null; }
    }

    @Override
    public World getWorld(String worldName) { return worlds.get(worldName); }

    @Override
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public Messenger getMessenger() { return messenger; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        // Unlike Bukkit, the sender gets no unknown-command message; the line is only printed
        // under the server tag.
        if (commandMap.dispatch(sender, line)) {
            return true;
        }
        // Punishments and other commands belong to plug-ins this server does not have.
        print("server", "Command run by " + sender.getName() + ": /" + line);
        return false;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new BossBar(title, color, style); }

    @Override
    public FoliaScheduler getGlobalRegionScheduler() { return foliaScheduler; }

    @Override
    public FoliaScheduler getAsyncScheduler() { return foliaScheduler; }

    @Override
    public FoliaScheduler getRegionScheduler() { return foliaScheduler; }

    // Used by the console verbs for the events that need a block, item or entity.
    public Block blockAt(Player p, int dx, int dy, int dz) {
        Location l = p.getLocation();
        return l.getWorld().getBlockAt(l.getBlockX() + dx, l.getBlockY() + dy, l.getBlockZ() + dz);
    }

    public Item dropped(Player p, Material m) { return p.getWorld().dropItemNaturally(p.getLocation(), new org.bukkit.inventory.ItemStack(m)); }

    public Entity entityNear(Player p) {
        for (Entity e : p.getWorld().getEntities()) {
            if (e != p) {
                return e;
            }
        }
        return null;
    }

    public GameMode mode(String s) { return GameMode.valueOf(s.toUpperCase()); }
}
