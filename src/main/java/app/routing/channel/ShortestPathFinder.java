package app.routing.channel;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.routing.PathFinderBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * A path finder that finds a shortest orthogonal path between the centres of an edge's nodes which
 * keeps the minimum distance from the other nodes; each crossed edge adds the edge crossing cost to
 * its length, and of equally short paths the one with the fewest bends is taken. The path runs
 * along the lines through the centres and at the minimum distance from the node borders, or, with
 * grid routing, along the lines through the centres and the grid lines.
 */
public class ShortestPathFinder extends PathFinderBase {
    private int minimumDistance = 10;
    private boolean gridRouting;
    private int gridSpacing = 20;

    public int getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(int minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public boolean isGridRouting() {
        return gridRouting;
    }

    public void setGridRouting(boolean gridRouting) {
        this.gridRouting = gridRouting;
    }

    public int getGridSpacing() {
        return gridSpacing;
    }

    public void setGridSpacing(int gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    protected List<Point> findPath(LayoutGraph graph, Edge edge) {
        Point a = graph.getCenter(edge.sourceNode());
        Point b = graph.getCenter(edge.targetNode());
        TreeSet<Double> xs = new TreeSet<>(List.of(a.x, b.x));
        TreeSet<Double> ys = new TreeSet<>(List.of(a.y, b.y));
        List<BoundsBox> obstacles = new ArrayList<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            BoundsBox box = graph.getNodeBounds(n);
            if (n != edge.sourceNode() && n != edge.targetNode()) {
                obstacles.add(box);
            }
            xs.add(box.getX() - minimumDistance);
            xs.add(box.getX() + box.getWidth() + minimumDistance);
            ys.add(box.getY() - minimumDistance);
            ys.add(box.getY() + box.getHeight() + minimumDistance);
        }
        double[] x = lines(xs, a.x, b.x);
        double[] y = lines(ys, a.y, b.y);
        // a state is a crossing of the lines with the axis (0 across, 1 down) by which it was reached
        int nx = x.length;
        double[] cost = new double[nx * y.length * 2];
        int[] bends = new int[cost.length];
        int[] from = new int[cost.length];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        PriorityQueue<double[]> queue = new PriorityQueue<>(
                Comparator.<double[]>comparingDouble(e -> e[0]).thenComparingDouble(e -> e[1]));
        int start = (Arrays.binarySearch(y, a.y) * nx + Arrays.binarySearch(x, a.x)) * 2;
        int end = (Arrays.binarySearch(y, b.y) * nx + Arrays.binarySearch(x, b.x)) * 2;
        for (int state = start; state < start + 2; state++) {
            cost[state] = 0;
            from[state] = -1;
            queue.add(new double[] {0, 0, state});
        }
        while (!queue.isEmpty()) {
            double[] entry = queue.poll();
            int state = (int) entry[2];
            if (entry[0] > cost[state] || entry[1] > bends[state]) {
                continue;
            }
            if (state / 2 == end / 2) {
                List<Point> path = new ArrayList<>();
                for (; state >= 0; state = from[state]) {
                    path.add(new Point(x[state / 2 % nx], y[state / 2 / nx]));
                }
                Collections.reverse(path);
                return simplify(path);
            }
            int i = state / 2 % nx;
            int j = state / 2 / nx;
            Point p = new Point(x[i], y[j]);
            for (int k = 0; k < 4; k++) {
                int i2 = i + (k == 0 ? 1 : k == 1 ? -1 : 0);
                int j2 = j + (k == 2 ? 1 : k == 3 ? -1 : 0);
                if (i2 < 0 || i2 >= nx || j2 < 0 || j2 >= y.length) {
                    continue;
                }
                Point q = new Point(x[i2], y[j2]);
                if (blocked(p, q, obstacles)) {
                    continue;
                }
                int next = (j2 * nx + i2) * 2 + k / 2;
                double c = cost[state] + Math.abs(q.x - p.x) + Math.abs(q.y - p.y)
                        + crossings(p, q) * getEdgeCrossingCost();
                int bd = bends[state] + (from[state] >= 0 && state % 2 != k / 2 ? 1 : 0);
                if (c < cost[next] || c == cost[next] && bd < bends[next]) {
                    cost[next] = c;
                    bends[next] = bd;
                    from[next] = state;
                    queue.add(new double[] {c, bd, next});
                }
            }
        }
        return null;
    }

    private boolean blocked(Point p, Point q, List<BoundsBox> obstacles) {
        for (BoundsBox box : obstacles) {
            if (enters(p, q, box, minimumDistance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The coordinates of the given lines, or with grid routing those of the two centres' lines and
     * of the grid lines over their span, in order.
     */
    private double[] lines(TreeSet<Double> given, double centre1, double centre2) {
        TreeSet<Double> lines = given;
        if (gridRouting) {
            lines = new TreeSet<>(List.of(centre1, centre2));
            for (double v = Math.floor(given.first() / gridSpacing) * gridSpacing;
                    v <= given.last() + gridSpacing; v += gridSpacing) {
                lines.add(v);
            }
        }
        return lines.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
