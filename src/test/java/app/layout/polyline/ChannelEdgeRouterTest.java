/*
 * Tests ChannelEdgeRouter on graphs built from TGF text plus node centres through
 * ParallelEdgesAlgorithmTest.read, reading each route back with paths as space-separated points
 * and a " | " between edges. The first test checks that every route is orthogonal, starts and ends
 * in its nodes, crosses no other node, and keeps parallel segments of different edges at least 10
 * apart. The others cover the shortest-path finder, grid routing, the two selection scopes, and a
 * data provider under Router.LISTENER_KEY, which must choose the routed edges and stay in place,
 * while none is left behind when none was there.
 */
package app.layout.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.NodeCursor;
import app.routing.PathFinderBase;
import app.routing.channel.Router;
import app.table.Graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChannelEdgeRouterTest {

    /** Nodes a, b and c 60 by 30, with c in the middle between a and b, and an edge a->b. */
    static Graph row() throws IOException {
        // The centres are a at 30,15, b at 430,15 and c at 230,15, so the straight line from a to
        // b passes through c.
        return ParallelEdgesAlgorithmTest.read("1 a\n2 b\n3 c\n#\n1 2\n", 30, 15, 430, 15, 230, 15);
    }

    /**
     * A router with a single configuration option set, used to run one option at a time.
     */
    static ChannelEdgeRouter module(String key, Object value) {
        ChannelEdgeRouter module = new ChannelEdgeRouter();
        module.getConfig().set(key, value);
        return module;
    }

    /** Whether the open spans from a1 to a2 and from b1 to b2 overlap. */
    static boolean overlap(double a1, double a2, double b1, double b2) {
        // Strict comparisons, so spans that only touch do not overlap, and the order of each pair
        // of ends does not matter: overlap(0, 10, 10, 20) is false.
        return Math.max(a1, a2) > Math.min(b1, b2) && Math.max(b1, b2) > Math.min(a1, a2);
    }

    /**
     * Bounds are inclusive, so a path end on a node's border counts as inside.
     */
    static boolean inside(Point p, BoundsBox b) {
        return p.x >= b.getX() && p.x <= b.getX() + b.getWidth()
                && p.y >= b.getY() && p.y <= b.getY() + b.getHeight();
    }

    @Test
    public void routesEveryEdgeOrthogonallyAroundTheNodesAndSpreadsChannels() throws IOException {
        Graph g = ParallelEdgesAlgorithmTest.read(
                "1 a\n2 b\n3 c\n4 d\n5 e\n6 f\n#\n1 3\n1 2\n1 2\n2 5\n3 4\n1 6\n4 6\n", 30, 15, 230, 15, 430, 15, 30, 215, 230, 215, 430, 215);
        new ChannelEdgeRouter().start(g);
        List<Point[]> segments = new ArrayList<>();
        List<Edge> owners = new ArrayList<>();
        for (Edge e : ParallelEdgesAlgorithmTest.edges(g)) {
            List<Point> path = PathFinderBase.path(g, e);
            assertTrue(inside(path.get(0), g.getNodeBounds(e.sourceNode())));
            assertTrue(inside(path.get(path.size() - 1), g.getNodeBounds(e.targetNode())));
            for (int i = 1; i < path.size(); i++) {
                Point p = path.get(i - 1);
                Point q = path.get(i);
                assertTrue(p.x == q.x || p.y == q.y);
                for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
                    BoundsBox b = g.getNodeBounds(nc.node());
                    // A segment may pass through its own end nodes only; for any other node,
                    // either its x span or its y span must miss the node's.
                    assertTrue(nc.node() == e.sourceNode() || nc.node() == e.targetNode()
                            || !overlap(p.x, q.x, b.getX(), b.getX() + b.getWidth())
                            || !overlap(p.y, q.y, b.getY(), b.getY() + b.getHeight()));
                }
                segments.add(new Point[] {p, q});
                owners.add(e);
            }
        }
        // parallel segments of two edges that run beside each other keep the minimum distance of 10
        for (int i = 0; i < segments.size(); i++) {
            for (int j = 0; j < segments.size(); j++) {
                Point[] s = segments.get(i);
                Point[] t = segments.get(j);
                // Both loops run over all segments, so each pair of vertical segments of different
                // edges with overlapping y ranges is checked in both orders.
                if (owners.get(i) != owners.get(j) && s[0].x == s[1].x && t[0].x == t[1].x
                        && overlap(s[0].y, s[1].y, t[0].y, t[1].y)) {
                    assertTrue(Math.abs(s[0].x - t[0].x) >= 10);
                }
                if (owners.get(i) != owners.get(j) && s[0].y == s[1].y && t[0].y == t[1].y
                        && overlap(s[0].x, s[1].x, t[0].x, t[1].x)) {
                    assertTrue(Math.abs(s[0].y - t[0].y) >= 10);
                }
            }
        }
        // No provider existed under the key before, and none may be left after routing.
        assertNull(g.getDataProvider(Router.LISTENER_KEY));
    }

    @Test
    public void shortestPathFinderGoesAroundWhereNoPatternDoes() throws IOException {
        Graph g = row();
        // c now spans y -50 to 60, tall enough to block the simple shapes around it.
        g.setNodeBounds(g.lastNode(), 200, -50, 60, 110);
        new ChannelEdgeRouter().start(g);
        // every fixed shape crosses the tall c, so the pattern finder takes the straight line
        assertEquals("30.0,15.0 430.0,15.0", ParallelEdgesAlgorithmTest.paths(g));
        module(ChannelEdgeRouter.PATHFINDER_OPTION, ChannelEdgeRouter.ORTHOGONAL_SHORTEST_PATH_OPTION).start(g);
        // The shortest-path finder goes below c, at y 70: c's bottom at 60 plus the minimum
        // distance of 10.
        assertEquals("30.0,15.0 30.0,70.0 430.0,70.0 430.0,15.0", ParallelEdgesAlgorithmTest.paths(g));
    }

    @Test
    public void gridRoutingPutsTheFreeLinesOfBothFindersOnTheGrid() throws IOException {
        Graph g = row();
        ChannelEdgeRouter module = module(ChannelEdgeRouter.GRID_ROUTING_OPTION, true);
        module.getConfig().set(ChannelEdgeRouter.GRID_SPACING_OPTION, 25.0);
        module.start(g);
        // around c at the minimum distance of 10 would be y -10
        assertEquals("30.0,15.0 30.0,-25.0 430.0,-25.0 430.0,15.0", ParallelEdgesAlgorithmTest.paths(g));
        g.setNodeBounds(g.lastNode(), 200, -50, 60, 110);
        module.getConfig().set(ChannelEdgeRouter.PATHFINDER_OPTION,
                ChannelEdgeRouter.ORTHOGONAL_SHORTEST_PATH_OPTION);
        module.start(g);
        // below the tall c at the minimum distance would be y 70
        assertEquals("30.0,15.0 30.0,75.0 430.0,75.0 430.0,15.0", ParallelEdgesAlgorithmTest.paths(g));
    }

    @Test
    public void segmentsOfAChannelOnTheGridLieOnGridLines() throws IOException {
        // Two parallel edges between a at 0..60 and b at 200..260, both 100 high, so the channel
        // between them has room for both lines.
        Graph g = ParallelEdgesAlgorithmTest.read("1 a\n2 b\n#\n1 2\n1 2\n", 30, 50, 230, 50);
        g.setNodeBounds(g.firstNode(), 0, 0, 60, 100);
        g.setNodeBounds(g.lastNode(), 200, 0, 60, 100);
        ChannelEdgeRouter module = module(ChannelEdgeRouter.GRID_ROUTING_OPTION, true);
        module.getConfig().set(ChannelEdgeRouter.GRID_SPACING_OPTION, 25.0);
        module.start(g);
        // off the grid they would lie at 45 and 55
        assertEquals("30.0,50.0 230.0,50.0 | 30.0,75.0 230.0,75.0", ParallelEdgesAlgorithmTest.paths(g));
    }

    @Test
    public void selectedEdgesScopeRoutesOnlySelectedEdges() throws IOException {
        // b's centre is 100 below a's, so a routed edge needs a bend; only the first edge is
        // selected.
        Graph g = ParallelEdgesAlgorithmTest.read("1 a\n2 b\n#\n1 2\n1 2\n", 30, 15, 230, 115);
        g.setSelected(g.firstEdge(), true);
        module(ChannelEdgeRouter.SCOPE_OPTION, ChannelEdgeRouter.SCOPE_SELECTED_EDGES_VALUE).start(g);
        // The selected first edge gets an orthogonal bend at 230,15, while the second keeps its
        // straight line.
        assertEquals("30.0,15.0 230.0,15.0 230.0,115.0 | 30.0,15.0 230.0,115.0",
                ParallelEdgesAlgorithmTest.paths(g));
        assertNull(g.getDataProvider(Router.LISTENER_KEY));
    }

    @Test
    public void atSelectedNodesScopeRoutesOnlyEdgesAtSelectedNodes() throws IOException {
        Graph g = ParallelEdgesAlgorithmTest.read("1 a\n2 b\n3 c\n#\n1 2\n2 3\n", 30, 15, 230, 115, 430, 15);
        // Only c is selected, so only edge 2->3, which touches c, is routed; edge 1->2 stays
        // straight.
        g.setSelected(g.lastNode(), true);
        module(ChannelEdgeRouter.SCOPE_OPTION, ChannelEdgeRouter.SCOPE_SELECTED_NODES_VALUE).start(g);
        assertEquals("30.0,15.0 230.0,115.0 | 230.0,115.0 430.0,115.0 430.0,15.0",
                ParallelEdgesAlgorithmTest.paths(g));
    }

    @Test
    public void aProviderAlreadyUnderTheKeyDecidesAndStays() throws IOException {
        Graph g = ParallelEdgesAlgorithmTest.read("1 a\n2 b\n#\n1 2\n1 2\n", 30, 15, 230, 115);
        EdgeMap marked = g.createEdgeMap();
        // Only the second edge is marked, and the expected paths show it is the only one routed,
        // with the first edge left straight.
        marked.setBool(ParallelEdgesAlgorithmTest.edges(g).get(1), true);
        g.addDataProvider(Router.LISTENER_KEY, marked);
        new ChannelEdgeRouter().start(g);
        assertEquals("30.0,15.0 230.0,115.0 | 30.0,15.0 230.0,15.0 230.0,115.0",
                ParallelEdgesAlgorithmTest.paths(g));
        // The router leaves the caller's provider under the key rather than removing or replacing
        // it.
        assertSame(marked, g.getDataProvider(Router.LISTENER_KEY));
    }
}
