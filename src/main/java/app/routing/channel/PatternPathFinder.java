package app.routing.channel;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.routing.PathFinderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A path finder that tries fixed orthogonal shapes between the centres of an edge's nodes: a
 * straight line where the nodes face each other, the two L shapes, the two Z shapes through the
 * middle between the nodes, and the four U shapes around both nodes at the minimum distance. It
 * takes the shape of least cost: the bend cost for each bend, the edge crossing cost for each
 * crossed edge, the node crossing cost for each other node it crosses, and the penalty for each
 * unit of length; on a tie the shape tried first. With grid routing the middle and outer lines of
 * the Z and U shapes lie on the grid.
 */
public class PatternPathFinder extends PathFinderBase {
    private double minimumDistance = 10.0;
    private boolean gridRouting;
    private double gridSpacing = 20.0;
    private double bendCost = 1.0;
    private double nodeCrossingCost = 50.0;
    private double penalty;

    public double getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(double minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public boolean isGridRouting() {
        return gridRouting;
    }

    public void setGridRouting(boolean gridRouting) {
        this.gridRouting = gridRouting;
    }

    public double getGridSpacing() {
        return gridSpacing;
    }

    public void setGridSpacing(double gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    public double getBendCost() {
        return bendCost;
    }

    public void setBendCost(double bendCost) {
        this.bendCost = bendCost;
    }

    public double getNodeCrossingCost() {
        return nodeCrossingCost;
    }

    public void setNodeCrossingCost(double nodeCrossingCost) {
        this.nodeCrossingCost = nodeCrossingCost;
    }

    /** Sets the cost of each unit of path length. */
    public void setPenalty(double penalty) {
        this.penalty = penalty;
    }

    protected List<Point> findPath(LayoutGraph graph, Edge edge) {
        BoundsBox s = graph.getNodeBounds(edge.sourceNode());
        BoundsBox t = graph.getNodeBounds(edge.targetNode());
        Point a = graph.getCenter(edge.sourceNode());
        Point b = graph.getCenter(edge.targetNode());
        double top = Math.max(s.getY(), t.getY());
        double bottom = Math.min(s.getY() + s.getHeight(), t.getY() + t.getHeight());
        double left = Math.max(s.getX(), t.getX());
        double right = Math.min(s.getX() + s.getWidth(), t.getX() + t.getWidth());
        List<List<Point>> shapes = new ArrayList<>();
        if (top < bottom) {
            shapes.add(List.of(new Point(a.x, (top + bottom) / 2), new Point(b.x, (top + bottom) / 2)));
        }
        if (left < right) {
            shapes.add(List.of(new Point((left + right) / 2, a.y), new Point((left + right) / 2, b.y)));
        }
        shapes.add(List.of(a, new Point(b.x, a.y), b));
        shapes.add(List.of(a, new Point(a.x, b.y), b));
        double x = snap(left > right ? (left + right) / 2 : (a.x + b.x) / 2, 0);
        double y = snap(top > bottom ? (top + bottom) / 2 : (a.y + b.y) / 2, 0);
        shapes.add(List.of(a, new Point(x, a.y), new Point(x, b.y), b));
        shapes.add(List.of(a, new Point(a.x, y), new Point(b.x, y), b));
        y = snap(Math.min(s.getY(), t.getY()) - minimumDistance, -1);
        shapes.add(List.of(a, new Point(a.x, y), new Point(b.x, y), b));
        y = snap(Math.max(s.getY() + s.getHeight(), t.getY() + t.getHeight()) + minimumDistance, 1);
        shapes.add(List.of(a, new Point(a.x, y), new Point(b.x, y), b));
        x = snap(Math.min(s.getX(), t.getX()) - minimumDistance, -1);
        shapes.add(List.of(a, new Point(x, a.y), new Point(x, b.y), b));
        x = snap(Math.max(s.getX() + s.getWidth(), t.getX() + t.getWidth()) + minimumDistance, 1);
        shapes.add(List.of(a, new Point(x, a.y), new Point(x, b.y), b));
        List<Point> best = null;
        double bestCost = Double.POSITIVE_INFINITY;
        for (List<Point> shape : shapes) {
            List<Point> path = simplify(shape);
            double cost = cost(graph, edge, path);
            if (cost < bestCost) {
                best = path;
                bestCost = cost;
            }
        }
        return best;
    }

    private double cost(LayoutGraph graph, Edge edge, List<Point> path) {
        double cost = (path.size() - 2) * bendCost;
        for (int i = 1; i < path.size(); i++) {
            Point p = path.get(i - 1);
            Point q = path.get(i);
            cost += crossings(p, q) * getEdgeCrossingCost()
                    + (Math.abs(q.x - p.x) + Math.abs(q.y - p.y)) * penalty;
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            for (int i = 1; i < path.size() && n != edge.sourceNode() && n != edge.targetNode(); i++) {
                if (enters(path.get(i - 1), path.get(i), graph.getNodeBounds(n), 0)) {
                    cost += nodeCrossingCost;
                    break;
                }
            }
        }
        return cost;
    }

    /**
     * The coordinate, or with grid routing the grid line below, above or nearest to it for a
     * negative, positive or zero direction.
     */
    private double snap(double v, int direction) {
        if (!gridRouting) {
            return v;
        }
        double lines = v / gridSpacing;
        return (direction < 0 ? Math.floor(lines) : direction > 0 ? Math.ceil(lines) : Math.rint(lines))
                * gridSpacing;
    }
}
