/*
 * Checks the aligner that places the nodes of given layers. Each layer keeps its order and minimum
 * distances, and long edges through dummy nodes stay straight. Port offsets are respected between
 * blocks, empty layers add no height, and a node under two parents is centred between them. One
 * test calls the conflict marking directly with a position table, checking that only an edge
 * crossing an inner segment between two dummies is marked. All nodes are 30 by 30.
 */
package layout.align;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Document2;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.table.Graph;
import app.util.DataProviders;

import org.junit.Test;

public class AlignerTest {

    static Node node(Graph g) {
        Node n = g.createNode();
        g.setNodeBounds(n, 0, 0, 30, 30);
        return n;
    }

    static NodeList layer(Node... nodes) {
        NodeList l = new NodeList();
        for (Node n : nodes) {
            l.addLast(n);
        }
        return l;
    }

    @Test
    public void placesLayersKeepingOrderDistanceAndStraightLongEdges() {
        Graph g = new Graph();
        Node a = node(g), b = node(g), c = node(g), d1 = node(g), x = node(g), d2 = node(g), e = node(g);
        // The map flags d1 and d2 as dummies, so b to e through them forms one long edge.
        NodeMap dummies = g.createNodeMap();
        dummies.set(d1, Boolean.TRUE);
        dummies.set(d2, Boolean.TRUE);
        g.createEdge(a, c);
        g.createEdge(c, x);
        g.createEdge(b, d1);
        g.createEdge(d1, d2);
        g.createEdge(d2, e);
        g.createEdge(x, e);
        LayerDrawer drawer = new MinDistanceAligner(new Aligner());
        // The aligner runs inside the min-distance wrapper, and prepare gets the dummy flags
        // before the distances and the layout.
        drawer.prepare(dummies);
        drawer.setMinimumNodeDistance(20);
        drawer.setMinimumEdgeDistance(10);
        // Layers run top to bottom with nodes listed left to right; the last argument is null.
        drawer.layout(g, new NodeList[] {layer(a, b), layer(c, d1), layer(x, d2), layer(e)}, null);

        // each layer keeps its order and the separation of its left node (20, or 10 after a dummy)
        assertTrue(g.getCenterX(b) - g.getCenterX(a) >= 50 - 1e-9);
        assertTrue(g.getCenterX(d1) - g.getCenterX(c) >= 50 - 1e-9);
        assertTrue(g.getCenterX(d2) - g.getCenterX(x) >= 50 - 1e-9);
        // The long edge's two dummies share one x, so the edge runs straight.
        assertEquals(g.getCenterX(d1), g.getCenterX(d2), 1e-9);
        assertEquals(g.getCenterX(a), g.getCenterX(c), 1e-9);
        assertEquals(g.getCenterY(c), g.getCenterY(d1), 1e-9);
        // Centre y grows by the 30 node height plus at least 20 from one layer to the next.
        assertTrue(g.getCenterY(x) - g.getCenterY(c) >= 50 - 1e-9);
    }

    @Test
    public void blocksWithPortOffsetsKeepTheirDistanceToTheNextClass() {
        Graph g = new Graph();
        Node[] n = new Node[7];
        for (int i = 0; i < n.length; i++) {
            n[i] = node(g);
        }
        // edge ends off the node centres shift the nodes of a block against its root
        g.setTargetPoint(g.createEdge(n[1], n[3]), new Point(10, -15));
        // This edge leaves 10 right of its source centre and enters 10 left of its target centre.
        Edge e = g.createEdge(n[2], n[4]);
        g.setSourcePoint(e, new Point(10, 15));
        g.setTargetPoint(e, new Point(-10, -15));
        g.setTargetPoint(g.createEdge(n[3], n[5]), new Point(10, -15));
        LayerDrawer drawer = new Aligner();
        drawer.prepare(g.createNodeMap());
        drawer.setMinimumNodeDistance(20);
        drawer.layout(g, new NodeList[] {layer(n[0], n[1]), layer(n[2], n[3]), layer(n[4], n[5]), layer(n[6])}, null);
        // Checks the pairs (0,1), (2,3) and (4,5): in each layer the second node stays at least 50
        // right of the first despite the offsets.
        for (int i = 0; i < 6; i += 2) {
            assertTrue(g.getCenterX(n[i + 1]) - g.getCenterX(n[i]) >= 50 - 1e-9);
        }
    }

    @Test
    public void anEmptyLayerMovesNoLaterLayer() {
        Graph g = new Graph();
        Node a = node(g), b = node(g);
        g.createEdge(a, b);
        LayerDrawer drawer = new MinDistanceAligner(new Aligner());
        drawer.prepare(g.createNodeMap());
        drawer.layout(g, new NodeList[] {layer(a), new NodeList(), layer(b)}, null);
        // the layers lie 20 apart, the empty one without height; aligning moves no one-node layer
        assertEquals(15, g.getCenterY(a), 1e-9);
        assertEquals(85, g.getCenterY(b), 1e-9);
    }

    @Test
    public void marksEdgesCrossingAnInnerSegment() {
        Document2 g = new Document2();
        Node s = g.createNode(), p0 = g.createNode(), q = g.createNode(), x = g.createNode(),
                p1 = g.createNode(), t = g.createNode();
        g.createEdge(s, p0);
        g.createEdge(s, q);
        Edge inner = g.createEdge(p0, p1);
        Edge crossing = g.createEdge(q, x);
        g.createEdge(p1, t);
        g.createEdge(x, t);
        NodeMap dummies = g.createNodeMap();
        dummies.set(p0, Boolean.TRUE);
        dummies.set(p1, Boolean.TRUE);
        boolean[] marked = new boolean[g.edgeCount()];
        // Positions are indexed by node index in creation order: s, p0, q, x, p1, t. The inner
        // segment p0 to p1 goes from position 0 to 1 while q to x goes from 1 to 0, so they cross.
        int[] position = {0, 0, 1, 0, 1, 0};
        // Marks land in the boolean array through an edge map, one slot per edge index.
        Aligner.markConflicts(new NodeList[] {layer(s), layer(p0, q), layer(x, p1), layer(t)},
                DataProviders.edgeMap(marked), dummies, position);

        assertTrue(marked[crossing.index()]);
        assertFalse(marked[inner.index()]);
        int count = 0;
        for (boolean m : marked) {
            count += m ? 1 : 0;
        }
        // Exactly one of the six edges is marked.
        assertEquals(1, count);
    }

    @Test
    public void balancesANodeBetweenItsTwoParents() {
        Graph g = new Graph();
        Node a = node(g), b = node(g), c = node(g);
        g.createEdge(a, c);
        g.createEdge(b, c);
        Aligner aligner = new Aligner();
        aligner.prepare(g.createNodeMap());
        aligner.setMinimumNodeDistance(20);
        aligner.layout(g, new NodeList[] {layer(a, b), layer(c)}, null);

        // two passes put c below a and two below b; the balance takes the middle
        assertEquals(50, g.getCenterX(b) - g.getCenterX(a), 1e-9);
        assertEquals((g.getCenterX(a) + g.getCenterX(b)) / 2, g.getCenterX(c), 1e-9);
    }
}
