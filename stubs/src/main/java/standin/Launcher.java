// Stand-in server: the start. Loads the plug-in's jar on the stand-in server, then reads console lines until
// "stop". Options: --folia (the server presents itself as Folia), --name NAME, --placeholderapi, --worldguard.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;

public final class Launcher {
    public static final String HELP = "join NAME [op] [ip] | quit NAME | perm NAME NODE | cmd NAME|console LINE | tab NAME|console LINE"
            + " | chat NAME TEXT | move NAME X Y Z | tick N | break NAME | place NAME [MATERIAL] | drop NAME [MATERIAL] | pickup NAME"
            + " | click NAME SLOT | open NAME | held NAME SLOT | swap NAME | consume NAME [MATERIAL] | exp NAME AMOUNT | interact NAME"
            + " | interactentity NAME | armorstand NAME | damage NAME | hit NAME VICTIM | death NAME | fly NAME | gamemode NAME MODE"
            + " | world NAME WORLD | brand NAME BRAND | inv NAME | regions | stop";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        String name = "Paper";
        boolean papi = false;
        boolean worldGuard = false;
        File jar = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--folia" -> name = "Folia";
                case "--name" -> name = args[++i];
                case "--placeholderapi" -> papi = true;
                case "--worldguard" -> worldGuard = true;
                default -> jar = new File(args[i]);
            }
        }
        if (jar == null) {
            System.out.println("usage: Launcher [--folia] [--name NAME] [--placeholderapi] [--worldguard] PLUGIN.jar");
            return;
        }
        StandInServer server = new StandInServer(name);
        System.out.println("[server] Starting stand-in " + name + " server " + server.getVersion());
        if (papi) {
            server.enableStandInPlugin("PlaceholderAPI", "2.11.6");
        }
        if (worldGuard) {
            server.enableStandInPlugin("WorldGuard", "7.0.9");
        }
        server.loadPlugin(jar, null);
        // The tick's own run time comes on top of the 50 ms sleep, so this loop runs at or below
        // 20 ticks a second and never catches up on slow ticks.
        Thread ticker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (server) {
                    server.tick(1);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Server thread");
        ticker.setDaemon(true);
        ticker.start();
        System.out.println("[server] Done. Type a line: " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            synchronized (server) {
                if (!handle(server, line)) {
                    break;
                }
            }
        }
        ticker.interrupt();
        synchronized (server) {
            server.shutdown();
        }
        System.out.println("[server] Stopped.");
        System.exit(0);
    }

    /** Runs one console line; false for "stop". */
    public static boolean handle(StandInServer server, String line) {
        String[] a = line.trim().split(" ");
        if (a[0].isEmpty()) {
            return true;
        }
        System.out.println("> " + line.trim());
        try {
            Player p = a.length > 1 && !a[0].equals("join") ? server.getPlayerExact(a[1]) : null;
            if (p == null && a.length > 1 && !Arrays.asList("join", "tick", "cmd", "tab").contains(a[0])) {
                System.out.println("[server] No player " + a[1] + " online");
                return true;
            }
            switch (a[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> server.join(a[1], a.length > 2 && a[2].equals("op"), a.length > 3 ? a[3] : a.length > 2 && !a[2].equals("op") ? a[2] : "127.0.0.1");
                case "quit" -> server.quit(p);
                case "perm" -> p.addPermission(a[2]);
                case "cmd" -> server.command(sender(server, a[1]), rest(a, 2));
                case "tab" -> System.out.println("[completions] " + server.tabComplete(sender(server, a[1]), line.stripLeading().split(" ", 3)[2]));
                case "chat" -> server.chat(p, rest(a, 2));
                case "move" -> server.move(p, new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
                case "tick" -> server.tick(Long.parseLong(a[1]));
                case "break" -> server.call(new BlockBreakEvent(server.blockAt(p, 0, -1, 0), p));
                case "place" -> {
                    org.bukkit.block.Block b = server.blockAt(p, 1, 0, 0);
                    Material old = b.getType();
                    b.setType(a.length > 2 ? Material.valueOf(a[2]) : Material.DIRT);
                    BlockPlaceEvent e = new BlockPlaceEvent(b, p);
                    server.call(e);
                    if (e.isCancelled()) {
                        b.setType(old);
                    }
                }
                case "drop" -> {
                    // The item entity is made from the material and not taken from the inventory,
                    // so cancelling only removes that entity; on Paper the dropped stack leaves
                    // the inventory and goes back to it on cancel.
                    PlayerDropItemEvent e = new PlayerDropItemEvent(p, server.dropped(p, a.length > 2 ? Material.valueOf(a[2]) : p.getInventory().getItemInMainHand().getType()));
                    server.call(e);
                    if (e.isCancelled()) {
                        e.getItemDrop().remove();
                    }
                }
                case "pickup" -> server.call(new PlayerPickupItemEvent(p, server.dropped(p, Material.DIRT)));
                case "click" -> {
                    int slot = Integer.parseInt(a[2]);
                    server.call(new InventoryClickEvent(p, slot, p.getInventory().getItem(slot), null));
                }
                case "open" -> server.call(new InventoryOpenEvent(p));
                case "held" -> server.call(new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), Integer.parseInt(a[2])));
                case "swap" -> server.call(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInOffHand(), p.getInventory().getItemInMainHand()));
                case "consume" -> server.call(new PlayerItemConsumeEvent(p, a.length > 2 ? new ItemStack(Material.valueOf(a[2])) : p.getInventory().getItemInMainHand()));
                case "exp" -> server.call(new PlayerExpChangeEvent(p, Integer.parseInt(a[2])));
                // Interaction is always a right click with the main-hand item on the block beside
                // the player, so other actions and air clicks cannot be produced from the console.
                case "interact" -> server.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), server.blockAt(p, 1, 0, 0)));
                case "interactentity" -> {
                    Entity e = server.entityNear(p);
                    server.call(new PlayerInteractEntityEvent(p, e));
                    server.call(new PlayerInteractAtEntityEvent(p, e));
                }
                case "armorstand" -> {
                    for (Entity e : p.getWorld().getEntities()) {
                        if (e instanceof ArmorStand) {
                            server.call(new PlayerArmorStandManipulateEvent(p, e));
                        }
                    }
                }
                // Damage is always fall damage of 2.0, whatever the player is doing.
                case "damage" -> server.call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 2.0));
                case "hit" -> {
                    Entity victim = a.length > 2 && server.getPlayerExact(a[2]) != null ? server.getPlayerExact(a[2]) : server.entityNear(p);
                    server.call(new EntityDamageByEntityEvent(victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 2.0, p));
                }
                // The death event gets an empty drop list, so a listener sees no drops even when
                // the inventory is full, whereas Paper passes the items the player drops.
                case "death" -> server.call(new PlayerDeathEvent(p, new java.util.ArrayList<>(), p.getName() + " died", false));
                case "fly" -> server.call(new PlayerToggleFlightEvent(p, !p.isFlying()));
                case "gamemode" -> p.setGameMode(server.mode(a[2]));
                case "world" -> {
                    World from = p.getWorld();
                    World to = server.getWorld(a[2]);
                    p.teleport(to.getSpawnLocation());
                    server.call(new PlayerChangedWorldEvent(p, from));
                }
                case "brand" -> server.getMessenger().dispatchIncomingMessage(p, "minecraft:brand", brand(a[2]));
                case "inv" -> System.out.println("[inventory " + p.getName() + "] " + p.getInventory());
                case "regions" -> {
                    for (World w : server.getWorlds()) {
                        System.out.println("[regions " + w.getName() + "] " + com.sk89q.worldguard.WorldGuard.getInstance().getPlatform()
                                .getRegionContainer().get(com.sk89q.worldedit.bukkit.BukkitAdapter.adapt(w)).getRegions().keySet());
                    }
                }
                default -> System.out.println("[server] Unknown line. " + HELP);
            }
        } catch (Exception e) {
            System.out.println("[server] " + e);
            e.printStackTrace(System.out);
        }
        return true;
    }

    private static CommandSender sender(StandInServer server, String who) {
        return who.equalsIgnoreCase("console") ? server.getConsoleSender() : server.getPlayerExact(who);
    }

    private static String rest(String[] a, int from) { return String.join(" ", Arrays.copyOfRange(a, from, a.length)); }

    // The brand channel carries a string prefixed with its length as a VarInt.
    private static byte[] brand(String brand) {
        byte[] text = brand.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[text.length + 1];
        out[0] = (byte) text.length;
        System.arraycopy(text, 0, out, 1, text.length);
        return out;
    }
}
