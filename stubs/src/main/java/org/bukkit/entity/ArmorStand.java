// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.EulerAngle;

/**
 * ArmorStand is an interface in Bukkit, backed by a live entity. Here it is a class whose setters
 * only record values.
 */
public class ArmorStand extends LivingEntity {
    private boolean visible = true;
    private boolean gravity = true;
    private boolean small;
    private boolean arms;
    private boolean basePlate = true;
    private boolean invulnerable;
    private boolean marker;
    private String customName;
    private boolean customNameVisible;
    private EulerAngle headPose = EulerAngle.ZERO;

    public ArmorStand(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public void setGravity(boolean gravity) { this.gravity = gravity; }

    public void setSmall(boolean small) { this.small = small; }

    public void setArms(boolean arms) { this.arms = arms; }

    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public void setMarker(boolean marker) { this.marker = marker; }

    public void setCustomName(String customName) { this.customName = customName; }

    public String getCustomName() { return customName; }

    public void setCustomNameVisible(boolean customNameVisible) { this.customNameVisible = customNameVisible; }

    public void setHeadPose(EulerAngle headPose) { this.headPose = headPose; }

    public EulerAngle getHeadPose() { return headPose; }

    @Override
    public String toString() {
        return "ArmorStand{visible=" + visible + ",gravity=" + gravity + ",small=" + small + ",arms=" + arms + ",basePlate=" + basePlate
                + ",invulnerable=" + invulnerable + ",marker=" + marker + ",name=" + customName + ",nameVisible=" + customNameVisible + "}";
    }
}
