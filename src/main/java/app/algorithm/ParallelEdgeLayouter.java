package app.algorithm;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out parallel edges: edges that share both end nodes (and their direction, when the settings
 * say so). In each group the first edge marked under {@link EdgeSettings#MASTER_EDGES_KEY}, or else
 * the first edge, is the master and keeps its path; the others follow it at the line distance,
 * by turns on one side and the other. Self-loops are left alone.
 */
public class ParallelEdgeLayouter {
    private final EdgeSettings settings;

    public ParallelEdgeLayouter(EdgeSettings settings) {
        this.settings = settings;
    }

    public void doLayout(LayoutGraph graph) {
        DataProvider scope = graph.getDataProvider(EdgeSettings.SELECTED_EDGES_KEY);
        Map<List<Node>, List<Edge>> groups = new LinkedHashMap<>();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isLoop() || (scope == null ? settings.isLimitToSelection() : !scope.getBool(e))) {
                continue;
            }
            Node s = e.sourceNode();
            Node t = e.targetNode();
            if (!settings.isConsiderEdgeDirection() && s.index() > t.index()) {
                s = t;
                t = e.sourceNode();
            }
            groups.computeIfAbsent(Arrays.asList(s, t), k -> new ArrayList<>()).add(e);
        }
        for (List<Edge> group : groups.values()) {
            if (group.size() > 1) {
                layoutGroup(graph, group, graph.getDataProvider(EdgeSettings.MASTER_EDGES_KEY));
            }
        }
    }

    private void layoutGroup(LayoutGraph graph, List<Edge> group, DataProvider masters) {
        Edge master = group.get(0);
        for (Edge e : group) {
            if (masters != null && masters.getBool(e)) {
                master = e;
                break;
            }
        }
        List<Point> path = new ArrayList<>();
        path.add(graph.getSourcePointAbs(master));
        path.addAll(graph.getPoints(master));
        path.add(graph.getTargetPointAbs(master));
        int last = path.size() - 1;
        double[] u0 = direction(path.get(0), path.get(1));
        double[] u1 = direction(path.get(last - 1), path.get(last));
        BoundsBox sourceBox = graph.getNodeBounds(master.sourceNode());
        BoundsBox targetBox = graph.getNodeBounds(master.targetNode());
        double distance = settings.getLineDistance();
        if (settings.isUseAdaptiveLineDistance()) {
            // the outermost edge is group.size()/2 line distances away from the master
            double room = Math.min(Math.min(exit(sourceBox, path.get(0), -u0[1], u0[0]),
                    exit(sourceBox, path.get(0), u0[1], -u0[0])),
                    Math.min(exit(targetBox, path.get(last), -u1[1], u1[0]),
                            exit(targetBox, path.get(last), u1[1], -u1[0])));
            distance = Math.min(distance, room / (group.size() / 2));
        }
        int k = 0;
        for (Edge e : group) {
            if (e == master) {
                continue;
            }
            k = k > 0 ? -k : 1 - k;
            List<Point> copy = offset(path, k * distance);
            if (settings.isJoinsEnds()) {
                double a = exit(sourceBox, path.get(0), u0[0], u0[1]) + settings.getJoinDistance();
                double b = exit(targetBox, path.get(last), -u1[0], -u1[1]) + settings.getJoinDistance();
                Point first = copy.get(0);
                Point end = copy.get(last);
                copy.set(0, new Point(first.x + u0[0] * a, first.y + u0[1] * a));
                copy.set(last, new Point(end.x - u1[0] * b, end.y - u1[1] * b));
                copy.add(0, path.get(0));
                copy.add(path.get(last));
            }
            if (e.sourceNode() != master.sourceNode()) {
                Collections.reverse(copy);
            }
            Point s = copy.remove(0);
            Point t = copy.remove(copy.size() - 1);
            graph.setSourcePoint(e, new Point(s.x - graph.getCenterX(e.sourceNode()),
                    s.y - graph.getCenterY(e.sourceNode())));
            graph.setTargetPoint(e, new Point(t.x - graph.getCenterX(e.targetNode()),
                    t.y - graph.getCenterY(e.targetNode())));
            graph.setPoints(e, copy);
        }
    }

    /** The unit vector from a to b. */
    private static double[] direction(Point a, Point b) {
        double length = Math.hypot(b.x - a.x, b.y - a.y);
        return new double[] {(b.x - a.x) / length, (b.y - a.y) / length};
    }

    /** How far from p, going along (dx, dy), the box's border is; 0 when p is outside. */
    private static double exit(BoundsBox box, Point p, double dx, double dy) {
        double tx = dx > 0 ? (box.getX() + box.getWidth() - p.x) / dx
                : dx < 0 ? (box.getX() - p.x) / dx : Double.MAX_VALUE;
        double ty = dy > 0 ? (box.getY() + box.getHeight() - p.y) / dy
                : dy < 0 ? (box.getY() - p.y) / dy : Double.MAX_VALUE;
        return Math.max(0, Math.min(tx, ty));
    }

    /**
     * The path moved sideways by the amount, with mitred corners; a positive amount moves a path
     * that runs to larger x to larger y.
     */
    private static List<Point> offset(List<Point> path, double amount) {
        List<Point> result = new ArrayList<>();
        int n = path.size();
        for (int i = 0; i < n; i++) {
            double[] a = direction(path.get(Math.max(i - 1, 0)), path.get(Math.max(i, 1)));
            double[] b = direction(path.get(Math.min(i, n - 2)), path.get(Math.min(i + 1, n - 1)));
            // the normals are (-a[1], a[0]) and (-b[1], b[0]); their sum points to the corner
            double mx = -a[1] - b[1];
            double my = a[0] + b[0];
            double scale = amount / (mx * -a[1] + my * a[0]);
            result.add(new Point(path.get(i).x + mx * scale, path.get(i).y + my * scale));
        }
        return result;
    }
}
