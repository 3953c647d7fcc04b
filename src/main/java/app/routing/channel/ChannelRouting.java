package app.routing.channel;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.routing.PathFinderBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Spreads the segments of the edges that the provider under the routing key marks (of every edge
 * when there is none). Parallel segments that lie closer than the minimum distance and run beside
 * each other share a channel; they are set the minimum distance apart around their mean, in the
 * order of their coordinates, and with grid routing on grid lines at least that far apart. The
 * channel ends at the nodes beside it, and the segments stay within a node that holds one of their
 * ends: where the channel is too narrow for that distance, its segments are spread evenly across
 * it. A moved end segment moves the edge's end along its node.
 */
public class ChannelRouting {
    /**
     * Moving the segments of one direction changes the length of the others, which may then share a
     * channel; a few rounds settle this.
     */
    private static final int ROUNDS = 3;
    private Object routingKey;
    private double minimumDistance = 10.0;
    private boolean gridRouting;
    private double gridSpacing = 20.0;

    public void setRoutingKey(Object routingKey) {
        this.routingKey = routingKey;
    }

    public void setMinimumDistance(double minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public void setGridRouting(boolean gridRouting) {
        this.gridRouting = gridRouting;
    }

    public void setGridSpacing(double gridSpacing) {
        this.gridSpacing = gridSpacing;
    }

    /** Spreads the segments of the marked edges of the graph. */
    public void route(LayoutGraph graph) {
        DataProvider marked = graph.getDataProvider(routingKey);
        Map<Edge, List<Point>> paths = new LinkedHashMap<>();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (marked == null || marked.getBool(ec.edge())) {
                paths.put(ec.edge(), PathFinderBase.path(graph, ec.edge()));
            }
        }
        List<BoundsBox> boxes = new ArrayList<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            boxes.add(graph.getNodeBounds(nc.node()));
        }
        for (int round = 0; round < ROUNDS
                && (spread(paths.values(), boxes, true) | spread(paths.values(), boxes, false)); round++) {
        }
        for (Map.Entry<Edge, List<Point>> e : paths.entrySet()) {
            PathFinderBase.setPath(graph, e.getKey(), e.getValue());
        }
    }

    /**
     * Spreads the vertical or horizontal segments of the paths that share a channel; tells whether
     * one moved.
     */
    private boolean spread(Iterable<List<Point>> paths, List<BoundsBox> boxes, boolean vertical) {
        List<Point[]> segments = new ArrayList<>();
        for (List<Point> path : paths) {
            for (int i = 1; i < path.size(); i++) {
                Point p = path.get(i - 1);
                Point q = path.get(i);
                if (vertical ? p.x == q.x && p.y != q.y : p.y == q.y && p.x != q.x) {
                    segments.add(new Point[] {p, q});
                }
            }
        }
        segments.sort(Comparator.comparingDouble(s -> at(s, vertical)));
        int n = segments.size();
        int[] channel = new int[n];
        for (int i = 0; i < n; i++) {
            channel[i] = i;
            for (int j = 0; j < i; j++) {
                Point[] s = segments.get(i);
                Point[] t = segments.get(j);
                if (at(s, vertical) - at(t, vertical) < minimumDistance
                        && low(s, vertical) < high(t, vertical) && low(t, vertical) < high(s, vertical)) {
                    channel[root(channel, j)] = i;
                }
            }
        }
        Map<Integer, List<Point[]>> channels = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            channels.computeIfAbsent(root(channel, i), k -> new ArrayList<>()).add(segments.get(i));
        }
        boolean moved = false;
        for (List<Point[]> members : channels.values()) {
            int count = members.size();
            if (count < 2) {
                continue;
            }
            double centre = members.stream().mapToDouble(s -> at(s, vertical)).average().getAsDouble();
            double[] room = room(members, boxes, vertical, centre);
            double step = gridRouting
                    ? Math.ceil(minimumDistance / gridSpacing) * gridSpacing : minimumDistance;
            boolean onGrid = gridRouting && step * (count + 1) <= room[1] - room[0];
            step = Math.min(step, (room[1] - room[0]) / (count + 1));
            double first = Math.min(Math.max(centre - (count - 1) * step / 2, room[0] + step),
                    room[1] - count * step);
            if (onGrid) {
                first = Math.rint(first / gridSpacing) * gridSpacing;
            }
            for (int k = 0; k < count; k++) {
                double c = first + k * step;
                moved |= at(members.get(k), vertical) != c;
                for (Point p : members.get(k)) {
                    if (vertical) {
                        p.x = c;
                    } else {
                        p.y = c;
                    }
                }
            }
        }
        return moved;
    }

    /**
     * The channel of the segments around the centre: from the nearest nodes beside it that run along
     * them to both sides, and within the nodes that hold an end of a segment or that it runs through.
     */
    private static double[] room(List<Point[]> members, List<BoundsBox> boxes, boolean vertical,
            double centre) {
        double from = Double.POSITIVE_INFINITY;
        double to = Double.NEGATIVE_INFINITY;
        for (Point[] s : members) {
            from = Math.min(from, low(s, vertical));
            to = Math.max(to, high(s, vertical));
        }
        double[] room = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
        for (BoundsBox b : boxes) {
            double lo = vertical ? b.getX() : b.getY();
            double hi = lo + (vertical ? b.getWidth() : b.getHeight());
            double start = vertical ? b.getY() : b.getX();
            boolean holdsEnd = false;
            for (Point[] s : members) {
                for (Point p : s) {
                    holdsEnd |= p.x >= b.getX() && p.x <= b.getX() + b.getWidth()
                            && p.y >= b.getY() && p.y <= b.getY() + b.getHeight();
                }
            }
            if (holdsEnd) {
                room[0] = Math.max(room[0], lo);
                room[1] = Math.min(room[1], hi);
            } else if (start < to && start + (vertical ? b.getHeight() : b.getWidth()) > from) {
                if (hi <= centre) {
                    room[0] = Math.max(room[0], hi);
                } else if (lo >= centre) {
                    room[1] = Math.min(room[1], lo);
                } else {
                    room[0] = Math.max(room[0], lo);
                    room[1] = Math.min(room[1], hi);
                }
            }
        }
        return room;
    }

    private static int root(int[] channel, int i) {
        while (channel[i] != i) {
            i = channel[i];
        }
        return i;
    }

    /** The coordinate of the segment across its direction. */
    private static double at(Point[] segment, boolean vertical) {
        return vertical ? segment[0].x : segment[0].y;
    }

    /** Where the segment starts along its direction. */
    private static double low(Point[] segment, boolean vertical) {
        return vertical ? Math.min(segment[0].y, segment[1].y) : Math.min(segment[0].x, segment[1].x);
    }

    /** Where the segment ends along its direction. */
    private static double high(Point[] segment, boolean vertical) {
        return vertical ? Math.max(segment[0].y, segment[1].y) : Math.max(segment[0].x, segment[1].x);
    }
}
