/*
 * Spawns an armor stand near a chosen player and moves it along a randomized circle around the
 * spot where that player stood at spawn time, so that a hit by that player can be reported to
 * whoever started the check. Settings are read from a loaded configuration and cached while the
 * same configuration object stays in place; they include a list of reflective calls applied to
 * each new stand. Static maps keyed by the target player's name link the stand, its repeating
 * movement task, the initiator and a hit flag, while a UUID-to-name map lets the listeners
 * recognise managed stands. stopRotatingArmorStand clears one player's entries and
 * removeAllArmorStands clears every entry.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.FoliaTasks.task.WrappedTask;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class ArmorStandManager implements Listener {
    /**
     * Active stand per target name; spawnRotatingArmorStand stops any earlier stand first, so each
     * name has at most one stand here.
     */
    public static final Map<String, ArmorStand> armorStands = Collections.synchronizedMap(new HashMap<>());
    /**
     * Repeating movement task per target name; it is cancelled and dropped together with the
     * stand.
     */
    public static final Map<String, WrappedTask> tasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Sender that started the check, keyed by the target's name, plus a player initiator keyed by
     * its own name.
     */
    public static final Map<String, CommandSender> initiatorArmorStandTarget = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set to true when a target hits its own stand; within this class entries are only written and
     * removed.
     */
    public static final Map<String, Boolean> playerHitArmorStand = Collections.synchronizedMap(new HashMap<>());
    private static final String COLOR_CHAR = "§";
    /**
     * Fixed once at class load from the server name; it chooses teleportAsync over teleport, and
     * the region scheduler in removeAllArmorStands.
     */
    private static final boolean IS_FOLIA = Bukkit.getServer().getName().equalsIgnoreCase("Folia");
    /**
     * Maps a stand's UUID to its target's name; the listeners treat a stand as managed only while
     * its UUID is a key here, so the entry must go when the stand goes.
     */
    private static final Map<UUID, String> managedArmorStandOwners = Collections.synchronizedMap(new HashMap<>());
    /**
     * Configuration object the cached settings were built from, compared by reference rather than
     * by content.
     */
    private static FileConfiguration cachedCommandArgStartConfig;
    private static ArmorStandSettings cachedSettings;

    public static void spawnRotatingArmorStand(Player player, CommandSender sender) {
        try {
            if (player == null) return;
            // Cancels any running task and removes any earlier stand for this target before the
            // new one is registered under the same name.
            stopRotatingArmorStand(player, sender);
            ArmorStandSettings armorStandSettings = getArmorStandSettings();
            World w = player.getWorld();
            Location loc = player.getLocation();
            String targetPlayerName = player.getName();
            ArmorStand as = w.spawn(new Location(w, loc.getX(), loc.getY() + armorStandSettings.spawnYOffset, loc.getZ()), ArmorStand.class);
            armorStands.put(targetPlayerName, as);
            // Both maps are filled before the reflective properties run, so if one of them throws,
            // the stop call in the catch block still finds and removes the stand.
            managedArmorStandOwners.put(as.getUniqueId(), targetPlayerName);
            for (ConfiguredProperty property : armorStandSettings.properties) {
                property.apply(as);
            }
            initiatorArmorStandTarget.put(targetPlayerName, sender);
            if(sender instanceof Player){
                // A player initiator is also stored under its own name unless that name is already
                // recorded. stopRotatingArmorStand removes this second entry when it removes the
                // target's entry.
                initiatorArmorStandTarget.putIfAbsent(sender.getName(), sender);
            }
            scheduleActionBarMessages(player);
            // One-element array so the timer lambda can carry the angle from run to run; it starts
            // at initialAngle.
            final double[] timeRef = new double[]{armorStandSettings.initialAngle};
            // The centre is captured once, so the stand circles the spawn position and does not
            // follow the player afterwards.
            final double px = loc.getX();
            final double py = loc.getY();
            final double pz = loc.getZ();
            WrappedTask task = Variables.getFoliaLib().getImpl().runAtLocationTimer(loc, () -> {
                // The task ends itself once the target logs out or the stand is no longer valid.
                if (!player.isOnline() || !as.isValid()){
                    stopRotatingArmorStand(player, sender);
                    return;
                }
                ThreadLocalRandom rng = ThreadLocalRandom.current();
                // With an angle divider of 8 and a random divider of 16, angleStep is π/8 and
                // angleRandomDiv is π/16; with mathOffset 0.5 each run adds between π/8 − π/32 and
                // π/8 + π/32.
                timeRef[0] += armorStandSettings.angleStep + ((rng.nextDouble() - armorStandSettings.mathOffset) * armorStandSettings.angleRandomDiv);
                // With mathOffset 0.5, baseRadius 2 and radiusRandomScale 1, the radius for this
                // run falls between 1.5 and 2.5.
                double dist = armorStandSettings.baseRadius + ((rng.nextDouble() - armorStandSettings.mathOffset) * armorStandSettings.radiusRandomScale);
                double offsetX = Math.cos(timeRef[0]) * dist;
                double offsetZ = Math.sin(timeRef[0]) * dist;
                // With mathMultiplier 2 and mathSubtrahend 1 the factor lies in [-1, 1), so the
                // height moves up to maxHeightOffset above or below verticalBase.
                double yOffset = (rng.nextDouble() * armorStandSettings.mathMultiplier - armorStandSettings.mathSubtrahend) * armorStandSettings.maxHeightOffset;
                Location newLoc = new Location(w, px + offsetX, py + armorStandSettings.verticalBase + yOffset, pz + offsetZ);
                // Folia needs the asynchronous teleport; the Bukkit path uses the direct call.
                if (IS_FOLIA) {
                    as.teleportAsync(newLoc);
                } else {
                    as.teleport(newLoc);
                }
            }, 0L, armorStandSettings.rotateIntervalTicks);
            tasks.put(targetPlayerName, task);
            // One-shot timer that ends the check after durationTicks; the identity check keeps a
            // timer left over from an earlier spawn from stopping a newer stand for the same
            // player.
            Variables.getFoliaLib().getImpl().runAtLocationLater(as.getLocation(), () -> {
                ArmorStand currentStand = armorStands.get(targetPlayerName);
                if (currentStand != null && currentStand.equals(as)) {
                    stopRotatingArmorStand(player, sender);
                }
            }, armorStandSettings.durationTicks);
        } catch (Throwable t) {
            // Logs the failure and tears down whatever part of this check was already registered.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
            stopRotatingArmorStand(player, sender);
        }
    }
    /**
     * Any player hit on a managed stand is cancelled; only when the hitter is the stand's own
     * target does it run the smite commands, set the hit flag and send each configured hit message
     * to the initiator with %target-player% replaced by the hitter's name.
     */
    @EventHandler
    public void onArmorStandHit(EntityDamageByEntityEvent e) {
        try {
            if (e.getEntity() instanceof ArmorStand && e.getDamager() instanceof Player) {
                ArmorStand hitStand = (ArmorStand) e.getEntity();
                String standTargetPlayerName = managedArmorStandOwners.get(hitStand.getUniqueId());
                if (standTargetPlayerName == null) return;
                e.setCancelled(true);
                Player hitter = (Player) e.getDamager();
                String hitterPlayerName = hitter.getName();
                // Hits by other players are cancelled above but trigger nothing else.
                if (!hitterPlayerName.equals(standTargetPlayerName)) return;
                RunCommands.CommandsSmiteArmorStand(hitter);
                playerHitArmorStand.put(hitterPlayerName, true);
                // The hitter's name equals the target name at this point, so this is the key
                // stored at spawn.
                CommandSender initiator = initiatorArmorStandTarget.get(hitterPlayerName);
                if (initiator == null) return;
                List<String> dtMessages  = LoadMessages.ArmorStandHitMessages;
                if (dtMessages == null || dtMessages.isEmpty()) {
                    return;
                }
                for (String msg : dtMessages) {
                    String s = msg.replace("%target-player%", hitterPlayerName);
                    initiator.sendMessage(ColorsUtils.c(s));
                }
            }
        } catch (Throwable t) {
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), t);
        }
    }
    /**
     * Stops players from taking or swapping equipment on a managed stand.
     */
    @EventHandler
    public void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        ArmorStand target = event.getRightClicked();
        if (managedArmorStandOwners.containsKey(target.getUniqueId())) {
            event.setCancelled(true);
        }
    }
    /**
     * Cancels damage from every cause, not just player hits, so a managed stand can't be destroyed
     * by fire, falls or explosions.
     */
    @EventHandler
    public void onArmorStandDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof ArmorStand)) return;
        ArmorStand target = (ArmorStand) event.getEntity();
        if (managedArmorStandOwners.containsKey(target.getUniqueId())) {
            event.setCancelled(true);
        }
    }
    /**
     * Cancels right-click interaction at a managed stand.
     */
    @EventHandler
    public void onArmorStandInteract(PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof ArmorStand)) return;
        ArmorStand target = (ArmorStand) event.getRightClicked();
        if (managedArmorStandOwners.containsKey(target.getUniqueId())) {
            event.setCancelled(true);
        }
    }
    /**
     * Each step tolerates a missing entry, so calling this twice, or for a player with no stand,
     * leaves the maps unchanged after the first call.
     */
    public static void stopRotatingArmorStand(Player player, CommandSender sender) {
        if (player == null) return;
        String targetPlayerName = player.getName();
        WrappedTask task = tasks.remove(targetPlayerName);
        if (task != null) {
            task.cancel();
        }
        ArmorStand armorStand = armorStands.remove(targetPlayerName);
        if (armorStand != null) {
            // The UUID mapping is dropped even if the entity is already gone, so the listeners
            // stop treating that UUID as managed.
            managedArmorStandOwners.remove(armorStand.getUniqueId());
            if (armorStand.isValid()) {
                armorStand.remove();
            }
        }
        CommandSender initiator = initiatorArmorStandTarget.remove(targetPlayerName);
        if (initiator instanceof Player) {
            // The two-argument remove deletes the initiator's own-name entry only while it still
            // maps to this same sender object.
            initiatorArmorStandTarget.remove(initiator.getName(), initiator);
        }
        playerHitArmorStand.remove(targetPlayerName);
    }
    /**
     * Tears down every check at once, cancelling tasks before removing stands so no task moves a
     * stand mid-removal.
     */
    public static void removeAllArmorStands() {
        // The copy is taken in one call on the synchronized view, so the loop does not walk the
        // live map while other threads change it.
        List<WrappedTask> taskList = new ArrayList<>(tasks.values());
        for (WrappedTask task : taskList) {
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
        List<ArmorStand> standList = new ArrayList<>(armorStands.values());
        for (ArmorStand stand : standList) {
            if (stand == null) continue;
            if (IS_FOLIA) {
                // On Folia the entity is removed on the scheduler of the region holding the stand;
                // the maps below are cleared right away, before those removals run.
                Bukkit.getServer().getRegionScheduler().execute(Variables.getInstance(), stand.getLocation(), () -> {
                    if (stand.isValid()) {
                        stand.remove();
                    }
                });
            } else {
                if (stand.isValid()) {
                    stand.remove();
                }
            }
        }
        armorStands.clear();
        managedArmorStandOwners.clear();
        initiatorArmorStandTarget.clear();
        playerHitArmorStand.clear();
    }
    /**
     * Sends each configured message on the action bar asynchronously, 60 ticks apart: entry 0 at
     * once, entry 1 after 60 ticks, entry 2 after 120, skipping any moment when the player is
     * offline.
     */
    private static void scheduleActionBarMessages(Player player) {
        List<String> dtMessages = LoadMessages.CheckingArmorStandActionBarMessages;
        if (dtMessages == null || dtMessages.isEmpty()) {
            return;
        }
        for (int i = 0; i < dtMessages.size(); i++) {
            final int messageIndex = i;
            Variables.getFoliaLib().getImpl().runLaterAsync(() -> {
                if (!player.isOnline()) return;
                String message = dtMessages.get(messageIndex);
                // Only the last entry goes through String.format with the player's ping, so it
                // needs a matching specifier such as %d; earlier entries are sent as written.
                boolean isLast = messageIndex == dtMessages.size() - 1;
                if (isLast) {
                    message = String.format(message, player.getPing());
                }
                player.spigot().sendMessage(
                        ChatMessageType.ACTION_BAR,
                        new TextComponent(ColorsUtils.c(message))
                );
            }, i * 60L);
        }
    }
    /**
     * Returns all-zero settings while no configuration is loaded; otherwise builds settings once
     * and reuses them until a different configuration object is set.
     */
    private static ArmorStandSettings getArmorStandSettings() {
        FileConfiguration configuration = Variables.commandArgStartFile;
        if (configuration == null) {
            return ArmorStandSettings.disabled();
        }
        synchronized (ArmorStandManager.class) {
            // Runs under the class lock so that concurrent callers don't build the settings twice
            // or read a half-updated pair of cache fields.
            if (cachedSettings == null || cachedCommandArgStartConfig != configuration) {
                cachedCommandArgStartConfig = configuration;
                cachedSettings = loadArmorStandSettings(configuration);
            }
            return cachedSettings;
        }
    }
    private static ArmorStandSettings loadArmorStandSettings(FileConfiguration configuration) {
        String basePath = "Command-Arg-Start.Hits-ArmorStand-TargetPlayer.";
        // The angle step and random spread are π divided by their configured dividers, with a zero
        // divider treated as 1, giving π; the rotate interval is raised to at least one tick.
        return new ArmorStandSettings(
                configuration.getDouble(basePath + "Spawn-Y-Offset"),
                configuration.getDouble(basePath + "Initial-Angle"),
                configuration.getDouble(basePath + "Base-Radius"),
                configuration.getDouble(basePath + "Max-Height-Offset"),
                configuration.getDouble(basePath + "Vertical-Base"),
                Math.PI / safeDivider(configuration.getDouble(basePath + "Angle-Step-Divider")),
                Math.PI / safeDivider(configuration.getDouble(basePath + "Angle-Random-Divider")),
                configuration.getDouble(basePath + "Radius-Random-Scale"),
                configuration.getDouble(basePath + "Math-Offset"),
                configuration.getDouble(basePath + "Math-Multiplier"),
                configuration.getDouble(basePath + "Math-Subtrahend"),
                configuration.getLong(basePath + "Duration-Ticks"),
                Math.max(1L, configuration.getLong(basePath + "Armor-Stand-Rotate-Interval")),
                parseProperties(configuration.getStringList(basePath + "Properties"))
        );
    }
    // Each entry has the form "<methodName> <value>"; methods starting with "setItem" target the equipment.
    private static List<ConfiguredProperty> parseProperties(List<String> rawProperties) {
        if (rawProperties == null || rawProperties.isEmpty()) {
            return Collections.emptyList();
        }
        List<ConfiguredProperty> properties = new ArrayList<>();
        for (String rawProperty : rawProperties) {
            if (rawProperty == null || rawProperty.trim().isEmpty()) continue;
            // Splits only at the first space, so a value such as a colored name may itself contain
            // spaces.
            String[] split = rawProperty.split(" ", 2);
            if (split.length < 2) continue;
            String methodName = split[0].trim();
            String rawValue = split[1].trim();
            // For example, "setItemInMainHand diamond_sword" resolves on EntityEquipment and gets
            // an ItemStack of that material; any other name resolves on ArmorStand.
            boolean isEquipmentMethod = methodName.startsWith("setItem");
            Class<?> targetClass = isEquipmentMethod ? EntityEquipment.class : ArmorStand.class;
            Method method = findSingleArgumentMethod(targetClass, methodName);
            if (method == null) {
                Bukkit.getConsoleSender().sendMessage(Variables.pluginName+" "+"§8- "+"§cMethod "+methodName+" not found!");
                continue;
            }
            // The value is parsed once here from the method's only parameter type; when it can't
            // be parsed the entry is dropped without a console message.
            Object parsedValue = parsePropertyValue(method.getParameterTypes()[0], rawValue);
            if (parsedValue == null) continue;
            properties.add(new ConfiguredProperty(method, isEquipmentMethod, parsedValue));
        }
        return properties;
    }
    /**
     * Returns the first public one-parameter method with the given name, inherited ones included;
     * when overloads exist, which one is found depends on the order getMethods returns.
     */
    private static Method findSingleArgumentMethod(Class<?> targetClass, String methodName) {
        for (Method method : targetClass.getMethods()) {
            if (method.getParameterCount() == 1 && method.getName().equals(methodName)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
    /**
     * Converts the text according to the parameter type and returns null for unsupported types,
     * unmatched values or parse errors, which makes the caller skip that property.
     */
    private static Object parsePropertyValue(Class<?> parameterType, String rawValue) {
        try {
            if (parameterType == ItemStack.class) {
                Material material = Material.matchMaterial(rawValue.toUpperCase());
                return material == null ? null : new ItemStack(material);
            }
            if (parameterType == EulerAngle.class) {
                // Expects three comma-separated angles in degrees, e.g. "90,0,0" gives an
                // EulerAngle of (π/2, 0, 0).
                String[] parts = rawValue.split(",");
                if (parts.length < 3) return null;
                return new EulerAngle(
                        Math.toRadians(Double.parseDouble(parts[0].trim())),
                        Math.toRadians(Double.parseDouble(parts[1].trim())),
                        Math.toRadians(Double.parseDouble(parts[2].trim()))
                );
            }
            if (parameterType == boolean.class || parameterType == Boolean.class) {
                return Boolean.parseBoolean(rawValue);
            }
            if (parameterType == int.class || parameterType == Integer.class) {
                return Integer.parseInt(rawValue);
            }
            if (parameterType == double.class || parameterType == Double.class) {
                return Double.parseDouble(rawValue);
            }
            if (parameterType == String.class) {
                // Turns ampersand color codes into the section-sign codes the client understands.
                return rawValue.replace("&", COLOR_CHAR);
            }
            if (parameterType.isEnum()) {
                // Matches enum constants by toString, ignoring case; an unmatched name falls
                // through to null.
                for (Object enumConstant : parameterType.getEnumConstants()) {
                    if (enumConstant.toString().equalsIgnoreCase(rawValue)) {
                        return enumConstant;
                    }
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }
    private static double safeDivider(double value) {
        return value == 0 ? 1 : value;
    }
    /**
     * One resolved method together with its pre-parsed argument and whether it targets the stand
     * itself or the stand's equipment.
     */
    private static final class ConfiguredProperty {
        private final Method method;
        private final boolean equipmentTarget;
        private final Object parsedValue;
        private ConfiguredProperty(Method method, boolean equipmentTarget, Object parsedValue) {
            this.method = method;
            this.equipmentTarget = equipmentTarget;
            this.parsedValue = parsedValue;
        }
        private void apply(ArmorStand as) throws Exception {
            Object target = equipmentTarget ? as.getEquipment() : as;
            // A stand without equipment skips equipment properties instead of invoking on null.
            if (target == null) return;
            // Each stand receives its own ItemStack copy, so stands never share the cached parsed
            // instance.
            Object arg = parsedValue instanceof ItemStack ? ((ItemStack) parsedValue).clone() : parsedValue;
            method.invoke(target, arg);
        }
    }

    /**
     * Immutable settings snapshot built once per configuration object and read by every spawn and
     * movement tick.
     */
    private static final class ArmorStandSettings {
        private final double spawnYOffset;
        private final double initialAngle;
        private final double baseRadius;
        private final double maxHeightOffset;
        private final double verticalBase;
        private final double angleStep;
        private final double angleRandomDiv;
        private final double radiusRandomScale;
        private final double mathOffset;
        private final double mathMultiplier;
        private final double mathSubtrahend;
        private final long durationTicks;
        private final long rotateIntervalTicks;
        private final List<ConfiguredProperty> properties;
        private ArmorStandSettings(double spawnYOffset, double initialAngle, double baseRadius,
                                   double maxHeightOffset, double verticalBase, double angleStep,
                                   double angleRandomDiv, double radiusRandomScale, double mathOffset,
                                   double mathMultiplier, double mathSubtrahend, long durationTicks,
                                   long rotateIntervalTicks, List<ConfiguredProperty> properties) {
            this.spawnYOffset = spawnYOffset;
            this.initialAngle = initialAngle;
            this.baseRadius = baseRadius;
            this.maxHeightOffset = maxHeightOffset;
            this.verticalBase = verticalBase;
            this.angleStep = angleStep;
            this.angleRandomDiv = angleRandomDiv;
            this.radiusRandomScale = radiusRandomScale;
            this.mathOffset = mathOffset;
            this.mathMultiplier = mathMultiplier;
            this.mathSubtrahend = mathSubtrahend;
            this.durationTicks = durationTicks;
            this.rotateIntervalTicks = rotateIntervalTicks;
            this.properties = properties;
        }
        /**
         * All-zero values with mathOffset 0.5 and a one-tick interval: the stand keeps returning
         * to the player's own position, runs no properties and has a duration of zero ticks.
         */
        private static ArmorStandSettings disabled() {
            return new ArmorStandSettings(
                    0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                    0.0D, 0.5D, 0.0D, 0.0D, 0L, 1L, Collections.emptyList()
            );
        }
    }
}
