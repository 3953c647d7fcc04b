/*
 * Runs ParallelEdgesAlgorithm on two- and three-node graphs read from TGF text and compares every
 * edge's full path, written as one string, with the expected offsets. Each test builds its graph
 * with read, changes at most two options through module or getConfig, calls start, and reads the
 * result back through paths, which lists edges in cursor order. The tests index edges by that same
 * order. The scope tests also check that no data provider is left behind. The last three tests
 * check option rules without running the algorithm, and PolylineEdgeRouterTest reuses read and
 * edges.
 */
package app.layout.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.algorithm.EdgeSettings;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.io.format.TgfFormat;
import app.option.Config;
import app.table.Graph;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParallelEdgesAlgorithmTest {

    /** Reads the TGF text and puts the nodes' centres at the given x, y pairs. */
    static Graph read(String tgf, double... centres) throws IOException {
        Graph g = new Graph();
        new TgfFormat().read(g, new ByteArrayInputStream(tgf.getBytes()));
        // Centres are taken in pairs in node-cursor order, so the array needs two values per node:
        // with nodes a and b, (30, 15) goes to a and (230, 15) to b, and too few values end in an
        // ArrayIndexOutOfBoundsException.
        int i = 0;
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next(), i += 2) {
            g.setCenter(nc.node(), centres[i], centres[i + 1]);
        }
        return g;
    }

    /** Two nodes 60 by 30 at y 15, with edges a->b, a->b and b->a. */
    static Graph threeEdges() throws IOException {
        // In TGF the lines before # give node ids and labels and the lines after it give edges by
        // id, so this makes two a->b edges and one b->a edge between nodes 200 apart on y 15.
        return read("1 a\n2 b\n#\n1 2\n1 2\n2 1\n", 30, 15, 230, 15);
    }

    static List<Edge> edges(Graph g) {
        List<Edge> list = new ArrayList<>();
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            list.add(ec.edge());
        }
        return list;
    }

    /** Each edge's path as "x,y x,y ..." from source to target, edges separated by "|". */
    static String paths(Graph g) {
        StringBuilder b = new StringBuilder();
        for (Edge e : edges(g)) {
            // The copy lets the end points be inserted without changing the list the graph
            // returned.
            List<Point> path = new ArrayList<>(g.getPoints(e));
            path.add(0, g.getSourcePointAbs(e));
            path.add(g.getTargetPointAbs(e));
            // Every edge after the first is preceded by " |" and every point by a space, so after
            // trim two edges read "30.0,15.0 230.0,15.0 | 30.0,25.0 230.0,25.0"; doubles print
            // with ".0".
            b.append(b.length() > 0 ? " |" : "");
            for (Point p : path) {
                b.append(' ').append(p.x).append(',').append(p.y);
            }
        }
        return b.toString().trim();
    }

    /**
     * Options are checked when they are set, so an out-of-range value throws here, before start is
     * ever called.
     */
    static ParallelEdgesAlgorithm module(String key, Object value) {
        ParallelEdgesAlgorithm module = new ParallelEdgesAlgorithm();
        module.getConfig().set(key, value);
        return module;
    }

    @Test
    public void parallelEdgesLieBesideTheirMasterAtTheLineDistance() throws IOException {
        Graph g = threeEdges();
        new ParallelEdgesAlgorithm().start(g);
        // With default options all three edges form one group: the first stays on the centre line,
        // the second lies 10 below it, and the reversed one, listed from b to a, lies 10 above.
        assertEquals("30.0,15.0 230.0,15.0 | 30.0,25.0 230.0,25.0 | 230.0,5.0 30.0,5.0", paths(g));
    }

    @Test
    public void selectedEdgesScopeMovesOnlySelectedEdges() throws IOException {
        Graph g = threeEdges();
        g.setSelected(edges(g).get(1), true);
        g.setSelected(edges(g).get(2), true);
        // Edge 0 is outside the scope and keeps its path; of the two selected edges, edge 1 stays
        // on the line as master and edge 2 moves 10 down to y 25.
        module(ParallelEdgesAlgorithm.scopeKey, ParallelEdgesAlgorithm.selectedEdgesValue).start(g);
        assertEquals("30.0,15.0 230.0,15.0 | 30.0,15.0 230.0,15.0 | 230.0,25.0 30.0,25.0", paths(g));
        // No provider may be left registered under SELECTED_EDGES_KEY once start returns.
        assertNull(g.getDataProvider(EdgeSettings.SELECTED_EDGES_KEY));
    }

    @Test
    public void atSelectedNodesScopeMovesEdgesAtSelectedNodes() throws IOException {
        Graph g = read("1 a\n2 b\n3 c\n#\n1 2\n1 2\n2 3\n2 3\n", 30, 15, 230, 15, 230, 215);
        g.setSelected(g.firstNode(), true);
        // Only node a is selected, so the a->b pair is spread while the b->c pair, which does not
        // touch a, keeps both edges on x 230.
        module(ParallelEdgesAlgorithm.scopeKey, ParallelEdgesAlgorithm.atSelectedNodesValue).start(g);
        assertEquals("30.0,15.0 230.0,15.0 | 30.0,25.0 230.0,25.0"
                + " | 230.0,15.0 230.0,215.0 | 230.0,15.0 230.0,215.0", paths(g));
    }

    @Test
    public void selectedEdgeIsTheMaster() throws IOException {
        Graph g = threeEdges();
        g.setSelected(edges(g).get(2), true);
        // The selected b->a edge becomes the master and stays on y 15, and the two a->b edges move
        // to either side of it, at 5 and 25.
        module(ParallelEdgesAlgorithm.useSelectedEdgesAsMasterKey, true).start(g);
        assertEquals("30.0,5.0 230.0,5.0 | 30.0,25.0 230.0,25.0 | 230.0,15.0 30.0,15.0", paths(g));
        // As with the scope, the master selection leaves no provider behind.
        assertNull(g.getDataProvider(EdgeSettings.MASTER_EDGES_KEY));
    }

    @Test
    public void edgeDirectionSeparatesGroups() throws IOException {
        Graph g = threeEdges();
        // Counting direction, the a->b pair forms one group and the lone b->a edge another, so the
        // reversed edge keeps the centre line.
        module(ParallelEdgesAlgorithm.considerEdgeDirectionKey, true).start(g);
        assertEquals("30.0,15.0 230.0,15.0 | 30.0,25.0 230.0,25.0 | 230.0,15.0 30.0,15.0", paths(g));
    }

    @Test
    public void adaptiveLineDistanceKeepsEndsInTheNode() throws IOException {
        Graph g = read("1 a\n2 b\n#\n1 2\n1 2\n1 2\n1 2\n1 2\n", 30, 15, 230, 15);
        // With a spacing of 10 the outermost lines would lie at 15 - 20 = -5 and 35, outside the
        // node's 0 to 30; a spacing of 7.5 puts edge 4 exactly on y 0.
        new ParallelEdgesAlgorithm().start(g);
        // two lines on each side of the master share the node's half height of 15
        assertEquals("30.0,0.0 230.0,0.0", paths(g).split(" \\| ")[4]);
    }

    @Test
    public void joinedEndsMeetAtTheMastersEnds() throws IOException {
        Graph g = read("1 a\n2 b\n#\n1 2\n1 2\n", 30, 15, 230, 15);
        ParallelEdgesAlgorithm module = module(ParallelEdgesAlgorithm.joinsEndsKey, true);
        module.getConfig().set(ParallelEdgesAlgorithm.joinDistanceKey, 5);
        // The join distance of 5 puts the bends 5 outside each border, 60 + 5 = 65 near a and 200
        // - 5 = 195 near b, while the ends go back to the master's end points.
        module.start(g);
        // the nodes' borders are 30 from their centres
        assertEquals("30.0,15.0 65.0,25.0 195.0,25.0 230.0,15.0", paths(g).split(" \\| ")[1]);
    }

    @Test
    public void joinDistanceIsEnabledByJoiningEnds() {
        Config config = new ParallelEdgesAlgorithm().getConfig();
        // The join distance only becomes enabled once joining ends is switched on.
        assertFalse(config.getOption(ParallelEdgesAlgorithm.joinDistanceKey).isEnabled());
        config.set(ParallelEdgesAlgorithm.joinsEndsKey, true);
        assertTrue(config.getOption(ParallelEdgesAlgorithm.joinDistanceKey).isEnabled());
    }

    @Test(expected = IllegalArgumentException.class)
    public void lineDistanceKeepsToItsRange() {
        // 51 lies outside the line distance's allowed range, so set throws.
        new ParallelEdgesAlgorithm().getConfig().set(ParallelEdgesAlgorithm.lineDistanceKey, 51);
    }

    @Test(expected = IllegalArgumentException.class)
    public void scopeKeepsToItsChoices() {
        // A scope value that is not one of the listed choices is rejected.
        new ParallelEdgesAlgorithm().getConfig().set(ParallelEdgesAlgorithm.scopeKey, "NO_EDGES");
    }
}
