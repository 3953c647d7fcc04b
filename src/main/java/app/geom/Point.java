/*
 * Holds a mutable point with public x and y fields; the empty constructor leaves both at 0.
 */
package app.geom;

/**
 * A point in world coordinates.
 */
public class Point {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Squared distance without a square root: from (0, 0) to (3, 4) it gives 25.
     */
    public double distanceSquared(double px, double py) {
        return (px - x) * (px - x) + (py - y) * (py - y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
