/*
 * Tests routing rules on small hand-built cases that share one graph and one routing context:
 * penalties a modifier adds for a probe entering an anchor, how a spacing solver fills and snaps
 * tracks in a cell, how corners are cut into diagonals and how parallel segments get offsets in a
 * channel. Helpers build nodes with bounds, anchors from corner coordinates, and an axis between
 * anchors that each modifier test sets before computing penalties.
 */
package app.chart.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chart.Direction;
import app.layout.grid.PartitionGrid;
import app.util.DataProviders;
import app.geom.BoundsBox;
import app.geom.Box;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.table.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RoutingRulesTest {
    private final Graph graph = new Graph();
    /**
     * JUnit makes a new instance for each test, so data providers added in one test never reach
     * another.
     */
    private final Context context = new Context(graph, null, new PolylineRouting());

    private Node node(double x, double y, double w, double h) {
        Node n = graph.createNode();
        graph.setNodeBounds(n, x, y, w, h);
        return n;
    }

    /**
     * An anchor spanning the given corner coordinates, with its other arguments null or zero.
     */
    private static Anchor cell(double x0, double y0, double x1, double y1) {
        return new Anchor(null, 0, 0, x0, y0, x1, y1);
    }

    /**
     * An axis from the source anchor to the target anchor with default settings, held by an item
     * with a zero-size box at (500, 500).
     */
    private static Axis axis(Anchor source, Anchor target) {
        return new Axis(null, new RoutingSettings(), new LayoutItem(new BoundsBox(500, 500, 0, 0), null),
                List.of(source), List.of(target));
    }

    /**
     * Runs the modifier's penalty step for one probe entering the anchor with one view, and
     * returns the value written into the first one-element array; the second array is passed but
     * not read.
     */
    private static double penalty(BaseModifier m, Probe p, Anchor into, GraphView view) {
        double[] penalty = new double[1];
        m.applyPenalties(p, into, new Sample[] { view.getSecond() }, new GraphView[] { view }, penalty, new double[1]);
        return penalty[0];
    }

    @Test
    public void aBendBesideANodeCostsTheBendCostUnlessTheNodeIsAhead() {
        Node beside = node(0, 0, 60, 30);
        // This node lies straight north of the cell, in the same x range 70..90, while the first
        // one lies to the west of it.
        Node ahead = node(70, -100, 20, 20);
        Anchor at = cell(70, -20, 90, 0);
        // going north into the cell through its bottom side, then turning east
        Probe p = new Probe(at, Direction.NORTH, new Sample(70, 90, 0, true), null, 0, 0);
        Sample out = new Sample(-20, 0, 90, false);
        NodeEdgeBendPenalty m = new NodeEdgeBendPenalty();
        m.setContext(context);
        m.setAxis(axis(at, at));
        m.onAxisSet(m.getAxis());
        at.setProperty(PropertyKeys.NODE_LIST, List.of(beside));
        // Turning from north to east beside a node costs 3; going on north costs nothing.
        assertEquals(3, penalty(m, p, at, new GraphView((byte) 3, p.getEnd(), Direction.NORTH, out, Direction.EAST, null)), 0);
        assertEquals(0, penalty(m, p, at, new GraphView((byte) 0, p.getEnd(), Direction.NORTH, out, Direction.NORTH, null)), 0);
        // a later bend is also free beside a node its path does not block, and costs where it does
        assertEquals(0, penalty(m, p, at, new GraphView((byte) 2, p.getEnd(), Direction.NORTH, out, Direction.EAST, null)), 0);
        assertEquals(3, penalty(m, p, at, new GraphView((byte) 2, new Sample(70, 90, 20, true), Direction.NORTH,
                new Sample(10, 20, -10, false), Direction.WEST, null)), 0);
        at.setProperty(PropertyKeys.NODE_LIST, List.of(ahead));
        // With only the node straight ahead listed, the same turn is free.
        assertEquals(0, penalty(m, p, at, new GraphView((byte) 3, p.getEnd(), Direction.NORTH, out, Direction.EAST, null)), 0);
    }

    /**
     * A unit anchor tagged with a partition column index.
     */
    private static Anchor column(int c) {
        Anchor a = cell(0, 0, 1, 1);
        a.setProperty(PropertyKeys.COLUMN_INDEX, c);
        return a;
    }

    /**
     * The penalty for a probe that started in column first and now heads east from column from
     * into column into, on an axis from column first to column last.
     */
    private double reentry(int first, int last, int from, int into) {
        GridReentryPenalty m = new GridReentryPenalty();
        m.setContext(context);
        m.setAxis(axis(column(first), column(last)));
        m.onAxisSet(m.getAxis());
        Probe start = new Probe(column(first), null, null, null, 0, 0);
        Probe p = new Probe(column(from), Direction.EAST, null, start, 0, 0);
        return penalty(m, p, column(into), new GraphView((byte) 0, null, null, null, null, null));
    }

    @Test
    public void steppingBackAcrossPartitionColumnsIsPenalized() {
        PartitionGrid grid = new PartitionGrid(1, 3);
        grid.getColumn(1).setPosition(100);
        grid.getColumn(2).setPosition(200);
        // The grid is published under GRID_KEY through a constant provider, so every lookup finds
        // it.
        graph.addDataProvider(PartitionGrid.GRID_KEY, DataProviders.constant(grid));
        // On an axis from column 0 to 2, going from 1 back to 0 costs 5, while going on into 2
        // costs nothing.
        assertEquals(5, reentry(0, 2, 1, 0), 0);
        assertEquals(0, reentry(0, 2, 1, 2), 0);
        // with the target's column the first one, moving on past it is penalized, coming back is not
        assertEquals(5, reentry(1, 1, 2, 3), 0);
        assertEquals(0, reentry(1, 1, 2, 1), 0);
    }

    @Test
    public void aCellRefusesATrackWhenItsReservedTracksLeaveNoRoom() {
        // The edge map under PASSES receives the tracks recorded for the edge, and the final count
        // reads from it.
        graph.addDataProvider(LayoutKeys.PASSES, graph.createEdgeMap());
        Edge e = graph.createEdge(node(0, 0, 1, 1), node(0, 0, 1, 1));
        SpacingSolver solver = new SpacingSolver(cell(0, 0, 100, 20), 10, null);
        Sample track = new Sample(0, 20, 0, false);
        int placed = 0;
        // Keeps requesting the same track until the solver refuses it; settleFirst returns one
        // flag for each requested sample.
        while (solver.settleFirst(new Sample[] { track }, null)[0]) {
            solver.runWith(new GraphView((byte) 0, track, Direction.EAST, null, null, e));
            placed++;
        }
        // tracks at 0, 10 and 20
        assertEquals(3, placed);
        assertEquals(3, ((List) graph.getDataProvider(LayoutKeys.PASSES).get(e)).size());
    }

    @Test
    public void aVerticalRangeIsSnappedToTheGridLinesFromTheYOrigin() {
        Grid grid = new Grid(0, 5, 10);
        // Snapped vertically, the range 12..18 holds one grid line, so it shrinks to the single
        // point 15.
        assertEquals(new Range(15, 15), grid.cellsWithin(new Range(12, 18), true));
        // Snapped the other way, 14 moves up to 20, which lies within 12..100.
        assertEquals(20, grid.snapWithin(14, new Range(12, 100), false), 0);
        SpacingSolver solver = new SpacingSolver(cell(0, 0, 100, 100), 10, grid);
        assertTrue(solver.settleFirst(new Sample[] { new Sample(12, 18, 0, false) }, null)[0]);
    }

    private Segment corner(Box from, Box to, Layout layout, int index) {
        return Segment.create(from, to, layout, index, 30d);
    }

    /**
     * Flattens a path's points into x, y pairs so whole paths compare with assertArrayEquals.
     */
    private static double[] coords(app.base.Path path) {
        List<Double> c = new ArrayList<>();
        for (Object o : path) {
            c.add(((Point) o).x);
            c.add(((Point) o).y);
        }
        return c.stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Test
    public void cornersAreCutAndAZIsJoinedIntoOneDiagonal() {
        Edge e = graph.createEdge(node(0, 0, 1, 1), node(0, 0, 1, 1));
        Item any = new Item(null, 0, Direction.EAST, new Range(0, 1), null, new Range(0, 1), List.of());
        Layout layout = new Layout(e, new Item[] { any, any, any }, null, null);
        // down, right 40, down: a Z whose corners at (0, 50) and (40, 50) each take 30
        Box down = new Box(new Point(0, 0), new Point(0, 50));
        Box right = new Box(new Point(0, 50), new Point(40, 50));
        Box down2 = new Box(new Point(40, 50), new Point(40, 100));
        Segment first = corner(down, right, layout, 0);
        // The corner at (0, 50) is cut from 30 before it on the down leg to 30 after it on the
        // right leg: from (0, 20) to (30, 50).
        assertArrayEquals(new double[] { 0, 20, 30, 50 }, coords(first.toPath()), 1e-9);
        JoinedSegment z = new JoinedSegment(first, corner(right, down2, layout, 1), false);
        // Joined, the Z becomes one diagonal from (0, 30) to (40, 70), which passes through the
        // middle (20, 50) of the right leg.
        assertArrayEquals(new double[] { 0, 30, 40, 70 }, coords(z.toPath()), 1e-9);
    }

    /**
     * A segment placed in the channel cell, preferring the centre of the channel's span.
     */
    private static Item segment(Direction d, double min, double max, Cell channel) {
        Item item = new Item(null, 0, d, new Range(min, max), null, channel.span, List.of());
        item.setCell(channel);
        item.preferred = channel.span.center();
        return item;
    }

    @Test
    public void ofTwoSegmentsTurningDownTheLongerRunsAboveAtTheEdgeDistance() {
        Cell channel = new Cell(true, new Range(0, 40));
        Item shorter = segment(Direction.EAST, 0, 60, channel);
        Item longer = segment(Direction.EAST, 0, 100, channel);
        Map<Item, Item[]> neighbours = new HashMap<>();
        // The second neighbour of each segment is a southward segment; the first is left null.
        neighbours.put(shorter, new Item[] { null, segment(Direction.SOUTH, 0, 1, new Cell(false, channel.span)) });
        neighbours.put(longer, new Item[] { null, segment(Direction.SOUTH, 0, 1, new Cell(false, channel.span)) });
        Map<Cell, List<Item>> channels = new HashMap<>();
        channels.put(channel, new ArrayList<>(List.of(shorter, longer)));
        Map<Item, Slot> slots = new ChannelOrder(null, 10).assign(channels, neighbours);
        // Spaced 10 apart about the centre 20 of the 0..40 channel, the longer segment gets 15 and
        // the shorter one 25.
        assertEquals(15, slots.get(longer).offset, 1e-9);
        assertEquals(25, slots.get(shorter).offset, 1e-9);
    }
}
