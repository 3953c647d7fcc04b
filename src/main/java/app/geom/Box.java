package app.geom;

/**
 * A straight segment between two points.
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
}
