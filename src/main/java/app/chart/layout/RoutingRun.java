/*
 * Routes the edges that RoutingConfig selects on one graph and writes their paths back. run
 * collects the edges in scope and adds node frames, node zones, and optional label and port boxes
 * as obstacles to a LayoutContext. While the Context is attached, this object listens for new
 * cells and tags each one with its nearby nodes and partition indices. A PathSearch routes the
 * edges shortest first and may retry each one to reduce crossings. write splits every route into
 * straight runs, lets ChannelOrder give each run a track, and writeEdge turns the tracks into
 * points, cutting corners when polyline routing is on.
 */
package app.chart.layout;

import app.chart.Direction;
import app.chart.LayoutGraph;
import app.layout.grid.PartitionGrid;
import app.geom.BoundsBox;
import app.geom.Box;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.EdgeView;
import app.table.Graph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One run of the polyline router over a graph: it builds the cells around the nodes (and labels),
 * finds each edge's route over them, reroutes if asked, places the routes' segments in their
 * channels, cuts their corners and writes the paths into the graph.
 */
class RoutingRun implements ContextListener {
    private final PolylineRouting routing;
    private final LayoutGraph graph;
    private PartitionGrid partitions;
    private double zone;

    RoutingRun(PolylineRouting routing, LayoutGraph graph) {
        this.routing = routing;
        this.graph = graph;
    }

    void run() {
        long now = System.currentTimeMillis();
        // Saturates instead of overflowing: with the default maximum of Long.MAX_VALUE, now +
        // maximum would wrap negative, so the deadline becomes Long.MAX_VALUE.
        long deadline = routing.getMaximumDuration() > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + routing.getMaximumDuration();
        RoutingConfig config = new RoutingConfig(routing);
        Context context = new Context(graph, config, routing);
        List<Edge> edges = new ArrayList<>();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (!config.isIgnored(ec.edge(), graph)) {
                edges.add(ec.edge());
            }
        }
        // Returning here leaves the graph untouched: no provider swap, no listener and no context.
        if (edges.isEmpty()) {
            return;
        }
        ItemIndex index = new ItemIndex();
        LayoutContext cells = new LayoutContext(index);
        Set<LayoutItem> frames = addObstacles(cells, config);
        // partitions and zone are set before the listener is registered and the context attached,
        // because fireItemsAdded reads both when cells appear.
        partitions = PartitionGrid.of(graph);
        zone = routing.getMinimalNodeToEdgeDistance() + routing.getSettings().getMinimalNodeCornerDistance();
        // The caller's PASSES provider is kept aside and a fresh edge map is installed; the
        // finally block either removes the map or puts the old provider back.
        DataProvider passes = graph.getDataProvider(LayoutKeys.PASSES);
        graph.addDataProvider(LayoutKeys.PASSES, graph.createEdgeMap());
        cells.addListener(this);
        cells.attachContext(context);
        try {
            List<BaseModifier> modifiers = List.of(new NodeEdgeBendPenalty(), new GridReentryPenalty());
            PathSearch search = new PathSearch(context, index, modifiers, frames);
            // Every edge left out of scope has its bends, framed by its absolute source and target
            // points, marked in the search, so routed edges see it as an existing path.
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                if (!edges.contains(ec.edge())) {
                    List<Point> path = new ArrayList<>(graph.getPoints(ec.edge()));
                    path.add(0, graph.getSourcePointAbs(ec.edge()));
                    path.add(graph.getTargetPointAbs(ec.edge()));
                    search.markPath(path);
                }
            }
            // Orders the edges by the Manhattan distance between their node centres, shortest
            // first, so short routes claim their cells before long ones.
            edges.sort(Comparator.comparingDouble(this::span));
            Map<Edge, Probe> routes = new LinkedHashMap<>();
            for (Edge e : edges) {
                // Once the deadline has passed, find is skipped and the edge gets no entry in
                // routes; write never touches it, so it keeps its old path.
                Probe route = System.currentTimeMillis() > deadline ? null : search.find(e);
                if (route != null) {
                    routes.put(e, route);
                    // Reserving the route makes it visible to the searches of all later edges.
                    search.reserve(e, route);
                }
            }
            // Each routed edge is retried on a copy of the keys. Its old route is unmarked with -1
            // and a new one is searched. The new route is taken only if it has strictly fewer
            // crossings. On a tie, a failed search or a passed deadline, mark(old, 1) restores the
            // old route.
            if (routing.isReroutingEnabled()) {
                for (Edge e : new ArrayList<>(routes.keySet())) {
                    Probe old = routes.get(e);
                    search.mark(old, -1);
                    Probe route = System.currentTimeMillis() > deadline ? null : search.find(e);
                    if (route != null && search.crossings(route) < search.crossings(old)) {
                        routes.put(e, route);
                        search.reserve(e, route);
                    } else {
                        search.mark(old, 1);
                    }
                }
            }
            write(context, index, routes, config);
        } finally {
            // Runs even when routing throws, so the cells never stay attached and the graph never
            // keeps the temporary PASSES map.
            cells.detach();
            if (passes == null) {
                graph.removeDataProvider(LayoutKeys.PASSES);
            } else {
                graph.addDataProvider(LayoutKeys.PASSES, passes);
            }
        }
    }

    /**
     * Example: centres (0,0) and (30,40) give a span of 30 + 40 = 70.
     */
    private double span(Edge e) {
        Point s = graph.getCenter(e.sourceNode());
        Point t = graph.getCenter(e.targetNode());
        return Math.abs(s.x - t.x) + Math.abs(s.y - t.y);
    }

    /**
     * The nodes' frames and their zones (grown by the node-to-edge distance), and when asked their
     * labels and those of the edges not routed, grown the same; gives the frames.
     */
    private Set<LayoutItem> addObstacles(LayoutContext cells, RoutingConfig config) {
        // Each node adds two items: its exact bounds, which go into the returned frame set, and
        // those bounds grown by d. Labels and ports are read only when the graph is a Graph.
        double d = routing.getMinimalNodeToEdgeDistance();
        Graph editor = graph instanceof Graph ? (Graph) graph : null;
        Set<LayoutItem> frames = new HashSet<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            frames.add(cells.addItem(graph.getNodeBounds(n), n));
            cells.addItem(grow(graph.getNodeBounds(n), d), n);
            if (routing.isConsiderNodeLabels() && editor != null) {
                Config2 view = editor.getNodeView(n);
                for (int i = 0; i < view.labelCount(); i++) {
                    // A label box is owned by its node, so isFree does not count it as an obstacle
                    // for an edge that ends at that node.
                    cells.addItem(grow(view.getLabel(i).getBox(), d), n);
                }
            }
        }
        if (routing.isConsiderEdgeLabels() && editor != null) {
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                if (config.isIgnored(ec.edge(), graph)) {
                    EdgeView view = editor.getEdgeView(ec.edge());
                    for (int i = 0; i < view.portCount(); i++) {
                        // A port box is owned by the port object, never by a node, so isFree
                        // counts it as an obstacle for every edge.
                        cells.addItem(grow(view.getPort(i).getBox(), d), view.getPort(i));
                    }
                }
            }
        }
        return frames;
    }

    /**
     * Grows the box by d on all four sides; example: (10,10,20,20) grown by 5 becomes (5,5,30,30).
     */
    private static BoundsBox grow(BoundsBox b, double d) {
        return new BoundsBox(b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d);
    }

    /** A straight stretch of a route: its direction and the cells it passes, its bends' included. */
    private static class Run {
        /**
         * direction is the step direction shared by all of the run's steps, and item is filled in
         * by write once the run's channel is known.
         */
        final Direction direction;
        final List<Anchor> cells = new ArrayList<>();
        Item item;

        Run(Direction direction) {
            this.direction = direction;
        }
    }

    /**
     * For each routed edge this builds its runs and one Item per run. Items are grouped into
     * channels keyed by grid row (horizontal runs) or column (vertical runs), and each item is
     * linked to the items before and after it. ChannelOrder gets the largest edge extent as
     * spacing and returns a Slot per item; writeEdge then turns those slots into coordinates.
     */
    private void write(Context context, ItemIndex index, Map<Edge, Probe> routes, RoutingConfig config) {
        Map<Edge, List<Run>> runs = new LinkedHashMap<>();
        Map<Cell, List<Item>> channels = new LinkedHashMap<>();
        Map<Item, Item[]> neighbours = new HashMap<>();
        Map<Integer, Cell> rows = new HashMap<>();
        Map<Integer, Cell> columns = new HashMap<>();
        double distance = 0;
        for (Map.Entry<Edge, Probe> entry : routes.entrySet()) {
            Edge e = entry.getKey();
            distance = Math.max(distance, config.getEdgeStyle(e).getExtent());
            List<Run> list = runsOf(entry.getValue());
            runs.put(e, list);
            // All runs of the edge share this one array through their Bundles; writeEdge fills
            // slot k with run k's box.
            Box[] boxes = new Box[list.size()];
            for (int k = 0; k < list.size(); k++) {
                Run run = list.get(k);
                boolean horizontal = run.direction.isHorizontal();
                Anchor first = run.cells.get(0);
                // A channel is created once per row or column index, with the cross range of the
                // first cell that reaches it; later runs in that row or column reuse that Cell.
                Cell channel = horizontal
                        ? rows.computeIfAbsent(first.row, r -> new Cell(true, new Range(first.getMinY(), first.getMaxY())))
                        : columns.computeIfAbsent(first.column, c -> new Cell(false, new Range(first.getMinX(), first.getMaxX())));
                // along is the union of the run's cell ranges in the run direction, the stretch
                // its segment may occupy.
                Range along = null;
                for (Anchor a : run.cells) {
                    Range r = horizontal ? new Range(a.getMinX(), a.getMaxX()) : new Range(a.getMinY(), a.getMaxY());
                    along = along == null ? r : Range.union(along, r);
                }
                // Bit 1 marks the first run and bit 2 the last. Example: three runs give 1, 0, 2,
                // and a single run gets 3.
                byte leg = (byte) ((k == 0 ? 1 : 0) | (k == list.size() - 1 ? 2 : 0));
                // An end run must keep its track inside the end node's cross extent. For a single
                // run (leg 3) whose source and target ranges do not meet, the source-only range is
                // kept, and writeEdge later jogs to reach the target. A middle run gets null and
                // may use the whole channel.
                Range allowed = channel.span;
                if ((leg & 1) != 0) {
                    allowed = Range.intersect(allowed, extent(e.sourceNode(), horizontal));
                }
                if ((leg & 2) != 0 && allowed != null) {
                    Range both = Range.intersect(allowed, extent(e.targetNode(), horizontal));
                    allowed = both != null || leg == 2 ? both : allowed;
                }
                run.item = new Item(new Bundle(e, boxes, k), horizontal ? first.row : first.column, run.direction,
                        along, leg == 0 ? null : allowed, channel.span, run.cells);
                run.item.setLeg(leg);
                // The track the run prefers is midway between the node centres across the channel;
                // example: source centre y 40 and target 100 give 70.
                run.item.preferred = (centre(e.sourceNode(), horizontal) + centre(e.targetNode(), horizontal)) / 2;
                run.item.setCell(channel);
                channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(run.item);
            }
            // Each item gets its previous and next item on the same route, null at the route's
            // ends.
            for (int k = 0; k < list.size(); k++) {
                neighbours.put(list.get(k).item, new Item[] { k > 0 ? list.get(k - 1).item : null,
                        k + 1 < list.size() ? list.get(k + 1).item : null });
            }
        }
        Map<Item, Slot> slots = new ChannelOrder(routing.getGrid(), distance).assign(channels, neighbours);
        for (Map.Entry<Edge, List<Run>> entry : runs.entrySet()) {
            writeEdge(context, index, entry.getKey(), entry.getValue(), slots);
        }
    }

    /** The straight stretches of the route that ends with the given step. */
    private static List<Run> runsOf(Probe last) {
        List<Run> runs = new ArrayList<>();
        List<Probe> steps = PathSearch.steps(last);
        Run run = null;
        for (int i = 1; i < steps.size(); i++) {
            Probe p = steps.get(i);
            if (run == null || p.getDirection() != run.direction) {
                run = new Run(p.getDirection());
                run.cells.add(steps.get(i - 1).getAnchor());
                runs.add(run);
            }
            run.cells.add(p.getAnchor());
        }
        return runs;
    }

    /** The node's extent across a channel: in y for a horizontal one, in x for a vertical one. */
    private Range extent(Node n, boolean horizontal) {
        BoundsBox b = graph.getNodeBounds(n);
        return horizontal ? new Range(b.getY(), b.getY() + b.getHeight()) : new Range(b.getX(), b.getX() + b.getWidth());
    }

    private double centre(Node n, boolean horizontal) {
        return horizontal ? graph.getCenterY(n) : graph.getCenterX(n);
    }

    /**
     * Builds the points from the slot offsets. The first point lies on the source centre's along
     * coordinate at the first track. Each corner takes its along coordinate from the next run's
     * track; example: a horizontal run at y 50 followed by a vertical run at x 120 gives (120,
     * 50). The last point lies on the target centre's along coordinate. items holds one Item per
     * segment.
     */
    private void writeEdge(Context context, ItemIndex index, Edge e, List<Run> runs, Map<Item, Slot> slots) {
        Point s = graph.getCenter(e.sourceNode());
        Point t = graph.getCenter(e.targetNode());
        List<Point> points = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        // A route of at most one step has no runs and becomes a straight line from centre to
        // centre.
        if (runs.isEmpty()) {
            points.add(s);
            points.add(t);
        } else {
            Run first = runs.get(0);
            double c = slots.get(first.item).offset;
            points.add(first.direction.isHorizontal() ? new Point(s.x, c) : new Point(c, s.y));
            items.add(first.item);
            for (int k = 0; k + 1 < runs.size(); k++) {
                Run run = runs.get(k);
                double next = slots.get(runs.get(k + 1).item).offset;
                double cur = slots.get(run.item).offset;
                points.add(run.direction.isHorizontal() ? new Point(next, cur) : new Point(cur, next));
                items.add(runs.get(k + 1).item);
            }
            Run last = runs.get(runs.size() - 1);
            c = slots.get(last.item).offset;
            boolean horizontal = last.direction.isHorizontal();
            // Example: a horizontal last track at y 30 with a target spanning y 50 to 90 jogs at
            // the middle cell's x from 30 to 50, then runs to the target at y 50.
            Range end = extent(e.targetNode(), horizontal);
            if (!end.contains(c)) {
                // a single stretch that cannot reach both nodes on one track jogs in its middle cell
                Anchor middle = last.cells.get(last.cells.size() / 2);
                double at = horizontal ? middle.getCenterX() : middle.getCenterY();
                double to = end.clamp(c);
                points.add(horizontal ? new Point(at, c) : new Point(c, at));
                points.add(horizontal ? new Point(at, to) : new Point(to, at));
                items.add(last.item);
                items.add(last.item);
                c = to;
            }
            points.add(horizontal ? new Point(t.x, c) : new Point(c, t.y));
        }
        List<Box> boxes = new ArrayList<>();
        // straight stays true only while every segment is at least 1e-6 long; a path with a
        // zero-length segment is not cut.
        boolean straight = true;
        for (int i = 0; i + 1 < points.size(); i++) {
            boxes.add(new Box(points.get(i), points.get(i + 1)));
            straight &= boxes.get(i).length() >= 1e-6;
        }
        // Only the first runs.size() boxes go into the shared Bundle array; the extra boxes of a
        // jog are not stored there.
        for (int k = 0; k < runs.size(); k++) {
            Bundle.getBoxes((Bundle) runs.get(k).item.getOwner())[k] = boxes.get(k);
        }
        if (routing.isPolylineRouting() && straight && boxes.size() > 1) {
            points = cut(context, index, e, boxes, items);
        }
        Point p0 = points.get(0);
        Point pn = points.get(points.size() - 1);
        // Source and target points are stored relative to their node centres; example: p0 (110,50)
        // with source centre (100,40) gives (10,10). The points between them become the bends.
        graph.setSourcePoint(e, new Point(p0.x - s.x, p0.y - s.y));
        graph.setTargetPoint(e, new Point(pn.x - t.x, pn.y - t.y));
        graph.setPoints(e, new ArrayList<>(points.subList(1, points.size() - 1)));
    }

    /**
     * Cuts the corners of the orthogonal path into diagonal segments of the preferred length, as far
     * as the free room between the arms of each corner and the lengths of the segments allow. Two
     * corners that would overlap on the segment between them become one diagonal when they turn
     * opposite ways (a Z), and share that segment when they turn the same way.
     */
    private List<Point> cut(Context context, ItemIndex index, Edge e, List<Box> boxes, List<Item> items) {
        // n is the number of corners, one between each pair of consecutive boxes.
        int n = boxes.size() - 1;
        // A diagonal of length L covers L/√2 along each axis, so a preferred length of 30 gives an
        // extent of about 21.2 per arm.
        double preferred = routing.getPreferredPolylineSegmentLength() / Math.sqrt(2);
        Anchor[] room = new Anchor[n];
        for (int i = 0; i < n; i++) {
            room[i] = room(index, e, boxes.get(i), boxes.get(i + 1), preferred);
        }
        Layout layout = new Layout(e, items.toArray(new Item[0]), room, room);
        List<Segment> segments = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Segment s = Segment.create(boxes.get(i), boxes.get(i + 1), layout, i, n, context);
            s.setPreferredExtent(preferred);
            segments.add(s);
        }
        // used is how much of box i the previous cut already took at its start, so in is what is
        // left for corner i's arm there.
        List<BaseSegment> cuts = new ArrayList<>();
        double used = 0;
        for (int i = 0; i < n; i++) {
            Segment a = segments.get(i);
            double in = boxes.get(i).length() - used;
            if (a.getExtent() > in) {
                a.setExtent(Math.max(0, in));
            }
            if (i + 1 < n) {
                Segment b = segments.get(i + 1);
                double len = boxes.get(i + 1).length();
                // When both corners do not fit on box i+1, a Z is first merged into one
                // JoinedSegment if its minimum extent fits within the remaining room, and the next
                // corner is then skipped. Otherwise each extent is capped at half of the box;
                // example: a box of 30 with extents 21 and 21 gives 15 and 15.
                if (a.getExtent() + b.getExtent() > len) {
                    boolean z = Routing.isHorizontal(boxes.get(i + 1))
                            ? a.isNegativeY() != b.isNegativeY() : a.isNegativeX() != b.isNegativeX();
                    JoinedSegment j = z ? new JoinedSegment(a, b, false) : null;
                    if (j != null && j.getMinExtent() <= Math.min(in, j.getMaxExtent())) {
                        j.setExtent(Math.max(j.getMinExtent(), Math.min(in, j.getExtent())));
                        cuts.add(j);
                        used = len - j.getExtent();
                        i++;
                        continue;
                    }
                    a.setExtent(Math.min(a.getExtent(), len / 2));
                    b.setExtent(Math.min(b.getExtent(), len / 2));
                }
            }
            cuts.add(a);
            used = a.getExtent();
        }
        // The path keeps the first box's start and the last box's end; each cut supplies the
        // points of its diagonal in between.
        List<Point> points = new ArrayList<>();
        points.add(boxes.get(0).getStart());
        for (BaseSegment c : cuts) {
            points.addAll(c.toPath());
        }
        points.add(boxes.get(boxes.size() - 1).getEnd());
        return points;
    }

    /**
     * The square between the arms of the corner where the two boxes meet that holds no other node
     * nor label: as large as the extent, or else halved up to four times, or else empty.
     */
    private static Anchor room(ItemIndex index, Edge e, Box from, Box to, double extent) {
        // The corner point lies at the vertical box's x and the horizontal box's y. Bits 1 and 2
        // of the direction code decide whether the square grows toward negative x and negative y.
        Box h = Routing.isHorizontal(from) ? from : to;
        Box v = h == from ? to : from;
        byte code = BaseSegment.directionOf(h, v);
        double x = v.getStart().x;
        double y = h.getStart().y;
        double sx = (code & 1) != 0 ? -1 : 1;
        double sy = (code & 2) != 0 ? -1 : 1;
        // Five sizes are tried; example: 21.2, 10.6, 5.3, 2.65 and 1.33.
        for (int i = 0; i <= 4; i++, extent /= 2) {
            BoundsBox square = new BoundsBox(Math.min(x, x + sx * extent), Math.min(y, y + sy * extent), extent, extent);
            if (isFree(index, e, square)) {
                return new Anchor(index, -1, -1, square.getX(), square.getY(), square.getX() + extent, square.getY() + extent);
            }
        }
        // A square of zero size at the corner, with row and column -1, tells the Layout that the
        // corner has no room.
        return new Anchor(index, -1, -1, x, y, x, y);
    }

    /** Whether the box's inside meets no cell covered by an item other than the edge's end nodes. */
    private static boolean isFree(ItemIndex index, Edge e, BoundsBox box) {
        // The query may return cells that only touch the box, so the strict overlap test is done
        // again here. Any item in an overlapping cell whose owner is not one of the edge's end
        // nodes makes the box not free.
        for (Object o : index.query(box)) {
            Anchor a = (Anchor) o;
            if (a.getMinX() < box.getX() + box.getWidth() && box.getX() < a.getMaxX()
                    && a.getMinY() < box.getY() + box.getHeight() && box.getY() < a.getMaxY()) {
                for (Object item : index.getItems(a)) {
                    Object owner = ((LayoutItem) item).getUserObject();
                    if (owner != e.sourceNode() && owner != e.targetNode()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void contextAttached(Context context, LayoutContext layoutContext) {
    }

    public void contextDetached() {
    }

    /** Tells each new cell the nodes near it, and its column and row of the graph's partition. */
    public void fireItemsAdded(Anchor anchor, List items) {
        // A node counts as near when its bounds, grown by zone (node-to-edge distance plus
        // node-corner distance), overlap the cell with positive area; cells that only touch the
        // grown bounds get no entry.
        List<Node> near = new ArrayList<>();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            BoundsBox b = grow(graph.getNodeBounds(nc.node()), zone);
            if (b.getX() < anchor.getMaxX() && anchor.getMinX() < b.getX() + b.getWidth()
                    && b.getY() < anchor.getMaxY() && anchor.getMinY() < b.getY() + b.getHeight()) {
                near.add(nc.node());
            }
        }
        anchor.setProperty(PropertyKeys.NODE_LIST, near);
        // Without a partition grid, cells get no column or row properties.
        if (partitions != null) {
            anchor.setProperty(PropertyKeys.COLUMN_INDEX, partitions.columnAt(anchor.getCenterX()));
            anchor.setProperty(PropertyKeys.ROW_INDEX, partitions.rowAt(anchor.getCenterY()));
        }
    }

    /**
     * Removed or changed cells keep the properties set when they were added.
     */
    public void fireItemsRemoved(Anchor anchor) {
    }

    public void fireItemsChanged(Anchor anchor) {
    }
}
