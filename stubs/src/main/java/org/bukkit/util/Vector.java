// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector setX(double x) { this.x = x; return this; }

    public Vector setY(double y) { this.y = y; return this; }

    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector o) { x += o.x; y += o.y; z += o.z; return this; }

    public Vector subtract(Vector o) { x -= o.x; y -= o.y; z -= o.z; return this; }

    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }

    public double distance(Vector o) { return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)); }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public double lengthSquared() { return x * x + y * y + z * z; }

    /**
     * A zero-length vector comes back unchanged here, whereas Bukkit's normalize divides by the
     * zero length and yields NaN components.
     */
    public Vector normalize() {
        double l = length();
        return l == 0 ? this : multiply(1 / l);
    }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
