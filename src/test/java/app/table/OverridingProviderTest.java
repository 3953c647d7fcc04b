/*
 * Checks the DataProvider returned by Graph.overrideData. Node b, which exists when the override
 * is made, gets the provider's NodeData. Node c, created afterwards, gets data read from the
 * graph. The edge ab is expected to report the source point set on the graph even though the
 * provider's getEdgeData throws. The bounds are the provider's box widened to take in c.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.graph.Edge;
import app.graph.Node;
import app.layout.DataProvider;
import app.layout.EdgeData;
import app.layout.EdgePortData;
import app.layout.NodeData;
import app.layout.NodePortData;

import java.awt.Rectangle;

import org.junit.Test;

public class OverridingProviderTest {
    @Test
    public void presentItemsFromTheProviderLaterOnesFromTheGraph() {
        Graph g = new Graph();
        Node a = g.createNode();
        // a sits far out at (500,500), yet the bounds below do not reach it.
        g.setNodeBounds(a, 500, 500, 30, 30);
        Node b = g.createNode();
        Edge ab = g.createEdge(a, b);
        final NodeData computed = new NodeData(g, a);
        DataProvider layout = new DataProvider() {
            public NodeData getNodeData(Object node) { return computed; }
            // it knows no edges
            public EdgeData getEdgeData(Object edge) { throw new NullPointerException(); }
            public NodePortData[] getNodePorts(Object node) { return null; }
            public EdgePortData[] getEdgePorts(Object edge) { return null; }
            public Rectangle getBounds() { return new Rectangle(0, 0, 10, 10); }
        };
        DataProvider data = g.overrideData(layout);
        Node c = g.createNode();
        // c spans (20,30) to (30,40), so widening the provider's (0,0,10,10) gives (0,0,30,40).
        g.setNodeBounds(c, 20, 30, 10, 10);

        // The provider returns computed for any node it is asked about, including b.
        assertSame(computed, data.getNodeData(b));
        assertNotSame(computed, data.getNodeData(c));
        assertEquals(20, data.getNodeData(c).getBounds().getX(), 0);
        g.setSourcePoint(ab, new app.geom.Point(3, 4));
        assertEquals(3, data.getEdgeData(ab).getSourcePoint().x, 0);
        // the provider's box, widened by the later node only
        assertEquals(new Rectangle(0, 0, 30, 40), data.getBounds());
    }
}
