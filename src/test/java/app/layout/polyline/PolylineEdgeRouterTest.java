/*
 * Runs PolylineEdgeRouter on small graphs built with ParallelEdgesAlgorithmTest.read and checks
 * properties of the result rather than exact paths. The properties are: routes start and end
 * inside their own nodes, never pass through another node, cut some corners, put bends on the
 * grid, never share a grid track, and touch only the edges in scope. Each path is read back as the
 * source end, then the bends, then the target end.
 */
package app.layout.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.chart.layout.LayoutKeys;
import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.NodeCursor;
import app.table.Graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PolylineEdgeRouterTest {

    /** Nodes a, b, c in a row and d below b; edges a->c and c->a past b, b->d and a->d. */
    static Graph row() throws IOException {
        // a, b and c sit 200 apart on y 15 with d 200 below b, so a straight a->c line would run
        // through b.
        return ParallelEdgesAlgorithmTest.read("1 a\n2 b\n3 c\n4 d\n#\n1 3\n3 1\n2 4\n1 4\n",
                30, 15, 230, 15, 430, 15, 230, 215);
    }

    static List<Point> path(Graph g, Edge e) {
        List<Point> path = new ArrayList<>(g.getPoints(e));
        path.add(0, g.getSourcePointAbs(e));
        path.add(g.getTargetPointAbs(e));
        return path;
    }

    /**
     * Every comparison is strict, and eps moves each side outwards: with 1e-9 a point on the
     * border counts as inside, with -1e-9 as outside, so a path may touch another node's border
     * without failing.
     */
    static boolean inside(BoundsBox b, double x, double y, double eps) {
        return b.getX() - eps < x && x < b.getX() + b.getWidth() + eps && b.getY() - eps < y && y < b.getY() + b.getHeight() + eps;
    }

    static PolylineEdgeRouter router(String key, Object value) {
        PolylineEdgeRouter router = new PolylineEdgeRouter();
        router.getConfig().set(key, value);
        return router;
    }

    @Test
    public void routesStartAndEndAtTheirNodesAroundTheOthersWithCutCorners() throws IOException {
        Graph g = row();
        new PolylineEdgeRouter().start(g);
        int diagonals = 0;
        for (Edge e : ParallelEdgesAlgorithmTest.edges(g)) {
            List<Point> path = path(g, e);
            Point first = path.get(0);
            Point last = path.get(path.size() - 1);
            assertTrue(inside(g.getNodeBounds(e.sourceNode()), first.x, first.y, 1e-9));
            assertTrue(inside(g.getNodeBounds(e.targetNode()), last.x, last.y, 1e-9));
            // Each pair of neighbouring points is one segment; it counts as diagonal when both x
            // and y change.
            for (int i = 0; i + 1 < path.size(); i++) {
                Point p = path.get(i);
                Point q = path.get(i + 1);
                diagonals += p.x != q.x && p.y != q.y ? 1 : 0;
                for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
                    // Ninety-nine points strictly between p and q are sampled at k/100 of the way;
                    // the loop condition skips the edge's own end nodes, which the segment may
                    // enter.
                    for (int k = 1; k < 100 && nc.node() != e.sourceNode() && nc.node() != e.targetNode(); k++) {
                        assertFalse(inside(g.getNodeBounds(nc.node()), p.x + (q.x - p.x) * k / 100,
                                p.y + (q.y - p.y) * k / 100, -1e-9));
                    }
                }
            }
        }
        // With default options at least one segment must be diagonal.
        assertTrue(diagonals > 0);
    }

    @Test
    public void gridPutsTheBendsOnItsLines() throws IOException {
        Graph g = row();
        // With polyline routing off and a grid of 20, each bend's x and y must be multiples of 20;
        // the end points are not checked.
        PolylineEdgeRouter router = router(PolylineEdgeRouter.enablePolylineRoutingKey, false);
        router.getConfig().set(PolylineEdgeRouter.gridEnabledKey, true);
        router.getConfig().set(PolylineEdgeRouter.gridSpacingKey, 20d);
        router.start(g);
        for (Edge e : ParallelEdgesAlgorithmTest.edges(g)) {
            for (Point p : g.getPoints(e)) {
                assertEquals(0, p.x % 20, 1e-9);
                assertEquals(0, p.y % 20, 1e-9);
            }
        }
    }

    @Test
    public void gridKeepsEdgesThatLeaveANarrowChannelOnTracksOfTheirOwn() throws IOException {
        // Seven nodes on a 200 grid; edges refer to node ids, so "1 3" twice gives two parallel
        // edges and "3 1" one more between the same nodes in the other direction.
        Graph g = ParallelEdgesAlgorithmTest.read("1 a\n2 c\n3 b\n4 g\n5 d\n6 e\n7 f\n#\n1 3\n1 3\n2 6\n1 7\n5 3\n5 7\n3 1\n",
                50, 50, 250, 50, 450, 50, 250, 150, 50, 250, 250, 250, 450, 250);
        PolylineEdgeRouter router = router(PolylineEdgeRouter.enablePolylineRoutingKey, false);
        router.getConfig().set(PolylineEdgeRouter.gridEnabledKey, true);
        router.getConfig().set(PolylineEdgeRouter.gridSpacingKey, 20d);
        router.start(g);
        Set<String> taken = new HashSet<>();
        for (Edge e : ParallelEdgesAlgorithmTest.edges(g)) {
            List<Point> path = path(g, e);
            for (int i = 0; i + 1 < path.size(); i++) {
                Point p = path.get(i);
                Point q = path.get(i + 1);
                // The Manhattan length equals the segment's length only for horizontal or vertical
                // segments, which this routing without polyline is expected to produce.
                double length = Math.abs(q.x - p.x) + Math.abs(q.y - p.y);
                // Each interior unit step is keyed by direction and rounded position, and add
                // returns false for a key already taken. Segments may therefore cross or meet at
                // their ends, but never run along the same track, even within one edge.
                for (int k = 1; k < length; k++) {
                    assertTrue(taken.add((p.x == q.x ? "|" : "-") + Math.round(p.x + (q.x - p.x) * k / length)
                            + "," + Math.round(p.y + (q.y - p.y) * k / length)));
                }
            }
        }
    }

    @Test
    public void selectedEdgesScopeRoutesOnlyTheSelectedEdges() throws IOException {
        Graph g = row();
        List<Edge> edges = ParallelEdgesAlgorithmTest.edges(g);
        g.setSelected(edges.get(0), true);
        // Only edge 0 is selected; edge 1 started without bends and must still have none.
        router(PolylineEdgeRouter.scopeKey, PolylineEdgeRouter.scopeSelectedEdgesKey).start(g);
        assertFalse(g.getPoints(edges.get(0)).isEmpty());
        assertTrue(g.getPoints(edges.get(1)).isEmpty());
        // No provider may remain under LayoutKeys.SELECTED_EDGES_KEY after the run.
        assertNull(g.getDataProvider(LayoutKeys.SELECTED_EDGES_KEY));
    }
}
