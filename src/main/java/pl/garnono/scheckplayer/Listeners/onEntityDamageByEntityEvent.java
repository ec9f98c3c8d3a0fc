/*
 * Cancels entity-on-entity damage when either side is a player in Variables.checkedPlayers and
 * Settings.Entity-Damage-By-Entity-Enabled is set. The target check runs first and messages a
 * player attacker with EntityDamageBlocked. The attacker check runs second and sends
 * EntityDamageByEntityBlocked, unless the target is that attacker's own armor stand from
 * ArmorStandManager. Both message paths share one per-player cooldown from Variables and one
 * lazily read clock value.
 */
package pl.garnono.scheckplayer.Listeners;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onEntityDamageByEntityEvent implements Listener {

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        try {
            Entity attacker = e.getDamager();
            Entity target = e.getEntity();

            // If neither side is a player, neither can be in checkedPlayers, so such events return
            // before listenersFile is read.
            if (!(target instanceof Player) && !(attacker instanceof Player)) {
                return;
            }

            if (!Variables.listenersFile.getBoolean("Settings.Entity-Damage-By-Entity-Enabled")) {
                return;
            }

            boolean messageEnabled = Variables.listenersFile.getBoolean("Settings.Entity-Damage-By-Entity-Enabled-Message");
            // The delay is read only when messages are on; the 0 fallback is never compared,
            // because both message blocks also test messageEnabled.
            int messageDelay = messageEnabled ? Variables.listenersFile.getInt("Settings.Entity-Damage-By-Entity-Message-Delay") : 0;

            // Cache current time
            long currentTime = 0;

            if (target instanceof Player) {
                Player targetPlayer = (Player) target;
                String targetName = targetPlayer.getName();

                if (Variables.checkedPlayers.contains(targetName)) {
                    e.setCancelled(true);

                    if (messageEnabled) {
                        // currentTime stays 0 until a message path needs it, so the clock is read
                        // at most once per event and both blocks compare against the same second.
                        if (currentTime == 0) {
                            currentTime = System.currentTimeMillis() / 1000;
                        }
                        // The cooldown is checked against the attacker's timestamp, as the message
                        // goes to the attacker.
                        if (attacker instanceof Player && currentTime - Variables.getLastMessageTime((Player) attacker) >= messageDelay) {
                            Variables.setLastMessageTime((Player) attacker, currentTime);
                            for (String message : LoadMessages.EntityDamageBlocked) {
                                // Only a player attacker gets here, since the cooldown is kept
                                // per player.
                                attacker.sendMessage(ColorsUtils.c(message.replace("%target-player%", targetName)));
                            }
                        }
                    }
                }
            }

            if (attacker instanceof Player) {
                Player attackerPlayer = (Player) attacker;
                String attackerName = attackerPlayer.getName();

                if (Variables.checkedPlayers.contains(attackerName)) {
                    // Cancels whatever the target is, so a checked player cannot damage mobs,
                    // players or stands while the setting is on.
                    e.setCancelled(true);

                    // If the target is the player's own ArmorStand - skip the blocked message
                    if (target instanceof ArmorStand) {
                        ArmorStand playerStand = ArmorStandManager.armorStands.get(attackerName);
                        if (playerStand != null && playerStand.equals(target)) {
                            // Returning after the cancel keeps a hit on one's own stand blocked
                            // but silent.
                            return;
                        }
                    }

                    if (messageEnabled) {
                        if (currentTime == 0) {
                            currentTime = System.currentTimeMillis() / 1000;
                        }
                        // When both players are checked, the first block already stored
                        // currentTime for this attacker, so the difference here is 0: with a
                        // positive delay only the EntityDamageBlocked lines go out, with a delay
                        // of 0 both sets do.
                        if (currentTime - Variables.getLastMessageTime(attackerPlayer) >= messageDelay) {
                            Variables.setLastMessageTime(attackerPlayer, currentTime);
                            // Entity.getName works for any entity kind, so %damaged-entity% is
                            // filled for mobs and stands as well as players.
                            String damagedEntityName = target.getName();
                            for (String message : LoadMessages.EntityDamageByEntityBlocked) {
                                attackerPlayer.sendMessage(ColorsUtils.c(message.replace("%damaged-entity%", damagedEntityName)));
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Errors are logged with a class name from stack frame 2 and not rethrown, leaving any
            // cancel already applied in place.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
