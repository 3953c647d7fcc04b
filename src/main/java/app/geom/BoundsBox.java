package app.geom;

/**
 * An axis-parallel rectangle in world coordinates.
 */
public class BoundsBox {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public BoundsBox(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Whether the other box lies wholly inside this one, borders included. */
    public boolean contains(BoundsBox other) {
        return x <= other.x && y <= other.y && other.x + other.width <= x + width && other.y + other.height <= y + height;
    }

    /** Whether the two boxes overlap. */
    public static boolean intersects(BoundsBox a, BoundsBox b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    public String toString() {
        return "[" + x + ", " + y + ", " + width + ", " + height + "]";
    }
}
