package app.routing;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a router's path finders. It finds an orthogonal path for each edge that the provider
 * under the routing key marks (for every edge when there is none), one edge after the other, and
 * writes it into the graph. A path may cross the edges that are not marked and those routed before
 * it, at the edge crossing cost for each crossing. Self-loops are left alone.
 */
public abstract class PathFinderBase {
    private Object routingKey;
    private double edgeCrossingCost = 5.0;
    private final List<List<Point>> fixedPaths = new ArrayList<>();

    public void setRoutingKey(Object routingKey) {
        this.routingKey = routingKey;
    }

    public double getEdgeCrossingCost() {
        return edgeCrossingCost;
    }

    public void setEdgeCrossingCost(double edgeCrossingCost) {
        this.edgeCrossingCost = edgeCrossingCost;
    }

    /** Routes the marked edges of the graph. */
    public void route(LayoutGraph graph) {
        DataProvider marked = graph.getDataProvider(routingKey);
        List<Edge> edges = new ArrayList<>();
        fixedPaths.clear();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (marked == null || marked.getBool(ec.edge())) {
                edges.add(ec.edge());
            } else {
                fixedPaths.add(path(graph, ec.edge()));
            }
        }
        for (Edge e : edges) {
            List<Point> path = e.isLoop() ? null : findPath(graph, e);
            // a path of one point would join two nodes with the same centre
            if (path != null && path.size() > 1) {
                setPath(graph, e, path);
            }
            fixedPaths.add(path(graph, e));
        }
    }

    /**
     * An orthogonal path from a point of the edge's source node to one of its target node, or null
     * when there is none; the edge then keeps its path.
     */
    protected abstract List<Point> findPath(LayoutGraph graph, Edge edge);

    /**
     * How many segments of the unmarked and already routed edges the segment from a to b crosses.
     * A crossing at b counts and one at a does not, so each crossing of a path counts once.
     */
    protected int crossings(Point a, Point b) {
        int count = 0;
        for (List<Point> path : fixedPaths) {
            for (int i = 1; i < path.size(); i++) {
                Point c = path.get(i - 1);
                Point d = path.get(i);
                double den = (b.x - a.x) * (d.y - c.y) - (b.y - a.y) * (d.x - c.x);
                double t = ((c.x - a.x) * (d.y - c.y) - (c.y - a.y) * (d.x - c.x)) / den;
                double s = ((c.x - a.x) * (b.y - a.y) - (c.y - a.y) * (b.x - a.x)) / den;
                if (den != 0 && t > 0 && t <= 1 && s > 0 && s < 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Whether the horizontal or vertical segment from a to b enters the box grown by the margin. */
    protected static boolean enters(Point a, Point b, BoundsBox box, double margin) {
        return Math.min(a.x, b.x) < box.getX() + box.getWidth() + margin
                && Math.max(a.x, b.x) > box.getX() - margin
                && Math.min(a.y, b.y) < box.getY() + box.getHeight() + margin
                && Math.max(a.y, b.y) > box.getY() - margin;
    }

    /** The path without repeated points and without points in the middle of a straight run. */
    protected static List<Point> simplify(List<Point> points) {
        List<Point> path = new ArrayList<>();
        for (Point p : points) {
            int n = path.size();
            if (n > 0 && path.get(n - 1).x == p.x && path.get(n - 1).y == p.y) {
                continue;
            }
            if (n > 1 && (path.get(n - 2).x == p.x && path.get(n - 1).x == p.x
                    || path.get(n - 2).y == p.y && path.get(n - 1).y == p.y)) {
                path.remove(n - 1);
            }
            path.add(p);
        }
        return path;
    }

    /** The edge's path in world coordinates: its source end, its bends and its target end. */
    public static List<Point> path(LayoutGraph graph, Edge edge) {
        List<Point> path = new ArrayList<>();
        path.add(graph.getSourcePointAbs(edge));
        path.addAll(graph.getPoints(edge));
        path.add(graph.getTargetPointAbs(edge));
        return path;
    }

    /** Gives the edge the path: its first and last points become the edge's ends, the others its bends. */
    public static void setPath(LayoutGraph graph, Edge edge, List<Point> path) {
        Point s = path.get(0);
        Point t = path.get(path.size() - 1);
        graph.setSourcePoint(edge, new Point(s.x - graph.getCenterX(edge.sourceNode()),
                s.y - graph.getCenterY(edge.sourceNode())));
        graph.setTargetPoint(edge, new Point(t.x - graph.getCenterX(edge.targetNode()),
                t.y - graph.getCenterY(edge.targetNode())));
        graph.setPoints(edge, path.subList(1, path.size() - 1));
    }
}
