package app.geom;

/**
 * A straight segment from a start point to an end point.
 */
public class Box {
    private final Point start;
    private final Point end;

    public Box(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    public double getDx() {
        return end.x - start.x;
    }

    public double getDy() {
        return end.y - start.y;
    }

    public double length() {
        return Math.hypot(getDx(), getDy());
    }
}
