// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class LivingEntity extends Entity {
    private double health = 20;
    private final EntityEquipment equipment = new EntityEquipment();

    public LivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > 20) {
            throw new IllegalArgumentException("Health must be between 0 and 20, was " + health);
        }
        this.health = health;
    }

    public EntityEquipment getEquipment() { return equipment; }
}
