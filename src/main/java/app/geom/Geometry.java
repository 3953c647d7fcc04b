package app.geom;

/**
 * Static geometry helpers.
 */
public final class Geometry {
    private Geometry() {
    }

    /**
     * The point of the line through (x1, y1) and (x2, y2) that is nearest to (px, py): where the
     * perpendicular from the point meets the line; (x1, y1) when the two points coincide.
     */
    public static Point intersect(double px, double py, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / len;
        return new Point(x1 + t * dx, y1 + t * dy);
    }
}
