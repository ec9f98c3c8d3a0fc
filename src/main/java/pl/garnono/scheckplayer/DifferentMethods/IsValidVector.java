package pl.garnono.scheckplayer.DifferentMethods;

import org.bukkit.util.Vector;

public class IsValidVector {

    /**
     * A velocity can be applied only when every component is a finite number.
     */
    public static boolean isValidVector(Vector vector) {
        return vector != null && Double.isFinite(vector.getX()) && Double.isFinite(vector.getY()) && Double.isFinite(vector.getZ());
    }
}
