// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import standin.StandInServer;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final InetSocketAddress address;
    private boolean op;
    private boolean online = true;
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hidden = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private float walkSpeed = 0.2f;
    private int foodLevel = 20;
    private int level;
    private int totalExperience;
    private String clientBrandName;
    private Entity spectatorTarget;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) { Player.this.sendMessage(StandInServer.readable(components)); }

        @Override
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            if (type == ChatMessageType.ACTION_BAR) {
                sendActionBar(StandInServer.readable(components));
            } else {
                sendMessage(components);
            }
        }

        @Override
        public void respawn() {
            if (getHealth() <= 0) {
                setHealth(20);
                receive("respawned", getLocation().toString());
            }
        }
    };

    public Player(String name, UUID uniqueId, InetSocketAddress address, Location location) {
        super(uniqueId, location);
        this.name = name;
        this.address = address;
    }

    @Override
    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public InetSocketAddress getAddress() { return address; }

    private void receive(String kind, String text) { StandInServer.print(name + (kind.isEmpty() ? "" : " " + kind), text); }

    @Override
    public void sendMessage(String message) { receive("", message); }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) {
            sendMessage(m);
        }
    }

    // Paper member.
    public void sendActionBar(String message) { receive("action bar", message); }

    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title", title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) { receive("sound", sound + " " + volume + " " + pitch); }

    public void playSound(Location location, String sound, float volume, float pitch) { receive("sound", sound + " " + volume + " " + pitch); }

    public void spawnParticle(Particle particle, Location location, int count) { receive("particles", count + " x " + particle); }

    @Override
    public Spigot spigot() { return spigot; }

    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission) || getServer().getPluginManager().isDefaultTrue(permission); }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    /**
     * This is fixed at true. Bukkit reports false for a player who is joining for the first time.
     */
    @Override
    public boolean hasPlayedBefore() { return true; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    public boolean performCommand(String line) { return getServer().dispatchCommand(this, line); }

    public void kickPlayer(String message) {
        receive("kicked", message);
        StandInServer.get().quit(this);
    }

    /**
     * The plugin argument is ignored, so any showPlayer call undoes any hide. Bukkit keeps hides
     * per plugin until each plugin shows the player again.
     */
    public void hidePlayer(Plugin plugin, Player other) { hidden.add(other.getUniqueId()); }

    public void showPlayer(Plugin plugin, Player other) { hidden.remove(other.getUniqueId()); }

    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        if (mode == gameMode) {
            return;
        }
        org.bukkit.event.player.PlayerGameModeChangeEvent event = new org.bukkit.event.player.PlayerGameModeChangeEvent(this, mode);
        getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            gameMode = mode;
            receive("game mode", mode.name());
        }
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) {
            flying = false;
        }
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean flying) {
        if (flying && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = flying;
    }

    public float getWalkSpeed() { return walkSpeed; }

    public void setWalkSpeed(float walkSpeed) { this.walkSpeed = walkSpeed; }

    public int getFoodLevel() { return foodLevel; }

    public int getLevel() { return level; }

    public int getTotalExperience() { return totalExperience; }

    public void setTotalExperience(int exp) { this.totalExperience = exp; }

    /**
     * This is fixed at 0. Bukkit reports the measured latency.
     */
    public int getPing() { return 0; }

    // Paper member.
    public String getClientBrandName() { return clientBrandName; }

    public void setClientBrandName(String brand) { this.clientBrandName = brand; }

    public Entity getSpectatorTarget() { return spectatorTarget; }

    public void setSpectatorTarget(Entity target) { this.spectatorTarget = target; }

    public PlayerInventory getInventory() { return inventory; }

    public void closeInventory() { receive("inventory", "closed"); }

    /**
     * The body is empty. Bukkit resends the inventory contents to the client.
     */
    public void updateInventory() {
    }

    @Override
    public String toString() { return "Player{" + name + "}"; }
}
