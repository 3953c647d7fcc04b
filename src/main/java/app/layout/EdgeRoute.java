package app.layout;

import app.geom.Point;

import java.util.List;

/**
 * A route for an edge: its points from the source end to the target end.
 */
public class EdgeRoute {
    private final List<Point> points;

    public EdgeRoute(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
