package app.chart.layout;

import app.chart.Direction;
import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Finds an edge's cheapest route over the cells, from the cell of its source's centre to the cell
 * of its target's centre. A step to a neighbouring cell costs its length, a bend, the crossings
 * with the routes already in that cell (and with the paths of the edges not routed), the bend cost
 * again when the cell has no room left for another track at the minimal edge distance, and what
 * the cost modifiers add. No route turns back, enters another node's frame, or bends inside its
 * end nodes' frames. A monotonic restriction keeps the route from ever moving away from the target
 * vertically (1), horizontally (2) or both (3). Routes keep out of the zones of other nodes (their
 * boxes grown by the node-to-edge distance) and of labels, and do not bend in their end nodes'
 * zones. An edge that cannot be routed so is routed without the restriction, and then, where the
 * nodes stand too close, through the zones at {@link #ZONE_COST} for each cell and zone.
 */
class PathSearch {
    /**
     * When zones must be passed: what entering a cell in the zone of another node or a label, or
     * bending in an end node's zone, costs.
     */
    static final double ZONE_COST = 5;

    private final Context context;
    private final ItemIndex index;
    private final List<BaseModifier> modifiers;
    /** The items that are node frames. */
    private final Set<LayoutItem> frames;
    /** Per cell, how many routes pass it horizontally [0] and vertically [1]. */
    private final Map<Anchor, int[]> passages = new HashMap<>();

    PathSearch(Context context, ItemIndex index, List<BaseModifier> modifiers, Set<LayoutItem> frames) {
        this.context = context;
        this.index = index;
        this.modifiers = modifiers;
        this.frames = frames;
    }

    /** The route's last step, which reaches back to its first; null when there is none. */
    Probe find(Edge edge) {
        LayoutGraph graph = context.getGraph();
        Point s = graph.getCenter(edge.sourceNode());
        Point t = graph.getCenter(edge.targetNode());
        Anchor start = index.cellAt(s.x, s.y);
        Anchor goal = index.cellAt(t.x, t.y);
        if (start == null || goal == null) {
            return null;
        }
        RoutingSettings settings = context.getOptions().getEdgeOptions(edge);
        LayoutItem region = new LayoutItem(new BoundsBox(Math.min(s.x, t.x), Math.min(s.y, t.y),
                Math.abs(t.x - s.x), Math.abs(t.y - s.y)), edge);
        Axis axis = new Axis(edge, settings, region, List.of(start), List.of(goal));
        for (BaseModifier m : modifiers) {
            m.setContext(context);
            m.setAxis(axis);
            m.onAxisSet(axis);
        }
        try {
            int dx = (int) Math.signum(t.x - s.x);
            int dy = (int) Math.signum(t.y - s.y);
            Probe route = search(edge, start, goal, settings, settings.getMonotonicRestriction(), false, dx, dy);
            if (route == null && settings.getMonotonicRestriction() != 0) {
                route = search(edge, start, goal, settings, (byte) 0, false, dx, dy);
            }
            return route != null ? route : search(edge, start, goal, settings, (byte) 0, true, dx, dy);
        } finally {
            for (BaseModifier m : modifiers) {
                m.reset();
            }
        }
    }

    private Probe search(Edge edge, Anchor start, Anchor goal, RoutingSettings settings, byte monotonic, boolean soft,
            int dx, int dy) {
        CostWeights weights = settings.getCostWeights();
        PriorityQueue<Probe> queue = new PriorityQueue<>((a, b) -> Double.compare(a.cost, b.cost));
        Map<Anchor, double[]> best = new HashMap<>();
        queue.add(new Probe(start, null, null, null, 0, 0));
        while (!queue.isEmpty()) {
            Probe p = queue.poll();
            Anchor a = p.getAnchor();
            if (a == goal) {
                return p;
            }
            if (p.getDirection() != null && p.cost > best.get(a)[p.getDirection().ordinal()]) {
                continue;
            }
            for (Object o : index.getNeighbours(a)) {
                Anchor b = (Anchor) o;
                Direction d = directionTo(a, b);
                boolean bend = p.getDirection() != null && d != p.getDirection();
                int foreign = foreign(b, edge);
                int own = bend ? endCover(a, edge) : 0;
                if (p.getDirection() != null && d == p.getDirection().opposite() || foreign < 0 || !soft && foreign > 0
                        || own == 2 || !soft && own == 1
                        || (monotonic & 1) != 0 && !d.isHorizontal() && d.sign() == -dy
                        || (monotonic & 2) != 0 && d.isHorizontal() && d.sign() == -dx) {
                    continue;
                }
                Sample side = sideBetween(a, b, d);
                byte type = p.getDirection() == null ? (byte) 4 : !bend ? 0 : p.bends == 0 ? (byte) 3 : 2;
                GraphView view = new GraphView(type, p.getEnd(), p.getDirection(), side, d, edge);
                double cost = p.cost + (Math.abs(b.getCenterX() - a.getCenterX()) + Math.abs(b.getCenterY() - a.getCenterY()))
                        / PolylineRouting.LENGTH_UNIT;
                if (bend) {
                    cost += weights.getBendCost() + own * ZONE_COST;
                }
                cost += ZONE_COST * foreign;
                cost += weights.getCrossingCost() * count(b)[d.isHorizontal() ? 1 : 0];
                if (!b.getSolver().settleFirst(new Sample[] { side }, null)[0]) {
                    cost += weights.getBendCost();
                }
                for (BaseModifier m : modifiers) {
                    double[] penalty = new double[1];
                    m.applyPenalties(p, b, new Sample[] { side }, new GraphView[] { view }, penalty, new double[] { cost });
                    cost += penalty[0];
                }
                double[] known = best.computeIfAbsent(b, k -> new double[] { Double.MAX_VALUE, Double.MAX_VALUE,
                        Double.MAX_VALUE, Double.MAX_VALUE });
                if (cost < known[d.ordinal()]) {
                    known[d.ordinal()] = cost;
                    queue.add(new Probe(b, d, side, p, cost, p.bends + (bend ? 1 : 0)));
                }
            }
        }
        return null;
    }

    /** The steps of the route from its first to the given last one. */
    static List<Probe> steps(Probe last) {
        List<Probe> steps = new ArrayList<>();
        for (Probe p = last; p != null; p = p.getParent()) {
            steps.add(0, p);
        }
        return steps;
    }

    /** Reserves the route in the spacing solvers and the passage counts of the cells it passes. */
    void reserve(Edge edge, Probe last) {
        List<Probe> steps = steps(last);
        for (int i = 0; i < steps.size(); i++) {
            Probe p = steps.get(i);
            Probe next = i + 1 < steps.size() ? steps.get(i + 1) : null;
            p.getAnchor().getSolver().runWith(new GraphView((byte) 0, p.getEnd(), p.getDirection(),
                    next == null ? null : next.getEnd(), next == null ? null : next.getDirection(), edge));
        }
        mark(last, 1);
    }

    /**
     * Adds the route to the passage counts of the cells it enters and of its first cell, or with -1
     * takes it out.
     */
    void mark(Probe last, int delta) {
        for (Probe p = last; p != null; p = p.getParent()) {
            if (p.getDirection() != null) {
                count(p.getAnchor())[p.getDirection().isHorizontal() ? 0 : 1] += delta;
                if (p.getParent().getParent() == null) {
                    count(p.getParent().getAnchor())[p.getDirection().isHorizontal() ? 0 : 1] += delta;
                }
            }
        }
    }

    /**
     * Adds the path of an edge that is not routed to the passage counts of the cells it passes, so
     * that routes count their crossings with it.
     */
    void markPath(List<Point> path) {
        for (int i = 0; i + 1 < path.size(); i++) {
            Point p = path.get(i);
            Point q = path.get(i + 1);
            int along = Math.abs(q.x - p.x) >= Math.abs(q.y - p.y) ? 0 : 1;
            int n = (int) Math.ceil(Math.max(Math.abs(q.x - p.x), Math.abs(q.y - p.y)) / 4) + 1;
            Set<Anchor> passed = new HashSet<>();
            for (int k = 0; k <= n; k++) {
                Anchor a = index.cellAt(p.x + (q.x - p.x) * k / n, p.y + (q.y - p.y) * k / n);
                if (a != null && passed.add(a)) {
                    count(a)[along]++;
                }
            }
        }
    }

    /** How many other routes the route crosses, counted per cell. */
    int crossings(Probe last) {
        int c = 0;
        for (Probe p = last; p.getParent() != null; p = p.getParent()) {
            c += count(p.getAnchor())[p.getDirection().isHorizontal() ? 1 : 0];
        }
        return c;
    }

    private int[] count(Anchor a) {
        return passages.computeIfAbsent(a, k -> new int[2]);
    }

    /**
     * -1 when the frame of a node other than the edge's ends covers the cell, or else how many zones
     * and labels not of its end nodes do.
     */
    private int foreign(Anchor a, Edge edge) {
        int n = 0;
        for (Object o : index.getItems(a)) {
            Object owner = ((LayoutItem) o).getUserObject();
            if (owner != edge.sourceNode() && owner != edge.targetNode()) {
                if (frames.contains(o)) {
                    return -1;
                }
                n++;
            }
        }
        return n;
    }

    /** 2 when an end node's frame covers the cell, 1 when only its zone or labels do, else 0. */
    private int endCover(Anchor a, Edge edge) {
        int cover = 0;
        for (Object o : index.getItems(a)) {
            Object owner = ((LayoutItem) o).getUserObject();
            if (owner == edge.sourceNode() || owner == edge.targetNode()) {
                cover = Math.max(cover, frames.contains(o) ? 2 : 1);
            }
        }
        return cover;
    }

    static Direction directionTo(Anchor a, Anchor b) {
        if (b.column != a.column) {
            return b.column > a.column ? Direction.EAST : Direction.WEST;
        }
        return b.row > a.row ? Direction.SOUTH : Direction.NORTH;
    }

    /** The side two neighbouring cells share, as a sample across the direction of travel. */
    private static Sample sideBetween(Anchor a, Anchor b, Direction d) {
        if (d.isHorizontal()) {
            return new Sample(b.getMinY(), b.getMaxY(), d == Direction.EAST ? b.getMinX() : b.getMaxX(), false);
        }
        return new Sample(b.getMinX(), b.getMaxX(), d == Direction.SOUTH ? b.getMinY() : b.getMaxY(), true);
    }
}
