/*
 * Checks that HierarchySync mirrors a source graph into each graph registered with addGraph. The
 * sync copies the current nodes and edges, and counterparts maps a source item to its copy.
 * Removing an item from the source removes the copy, and re-inserting it restores the copy. Each
 * test builds a small graph from TGF text with LocalViewsTest.tgf and then compares counts and
 * object identities in the related graph.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.graph.Edge;
import app.graph.Node;

import java.io.IOException;

import org.junit.Test;

public class HierarchySyncTest {

    @Test
    public void reInsertedEdgeComesBackInTheRelatedGraph() throws IOException {
        Graph g = LocalViewsTest.tgf("1 a\n2 b\n3 c\n#\n1 2\n2 3\n");
        HierarchySync sync = new HierarchySync(g);
        Graph related = new Graph();
        // With a null filter, both source edges get copies.
        sync.addGraph(related, g.getContextHolder(), null);
        assertEquals(2, related.edgeCount());
        Edge e = g.firstEdge();
        Edge copy = (Edge) sync.counterparts(e).next();
        g.removeEdge(e);
        assertEquals(1, related.edgeCount());
        g.reInsertEdge(e);
        assertEquals(2, related.edgeCount());
        // Re-insertion brings back the very same copy object, not a new one, and its source node
        // still carries the label "a".
        assertSame(copy, sync.counterparts(e).next());
        assertEquals("a", related.getNodeLabel(copy.sourceNode()));
    }

    @Test
    public void reInsertedNodeComesBackOrIsCopied() throws IOException {
        Graph g = LocalViewsTest.tgf("1 a\n2 b\n#\n1 2\n");
        HierarchySync sync = new HierarchySync(g);
        Graph related = new Graph();
        sync.addGraph(related, g.getContextHolder(), null);
        Node b = LocalViewsTest.node(g, "b");
        Edge e = g.firstEdge();
        g.removeNode(b);
        assertEquals(1, related.nodeCount());
        assertEquals(0, related.edgeCount());
        // Both the node and its edge must be re-inserted before the related graph is back to two
        // nodes and one edge.
        g.reInsertNode(b);
        g.reInsertEdge(e);
        assertEquals(2, related.nodeCount());
        assertEquals(1, related.edgeCount());

        // A node created after addGraph has no counterpart at first. After it is removed and
        // re-inserted, a copy with the label "n" exists.
        Node n = g.createNode();
        g.setNodeLabel(n, "n");
        assertFalse(sync.counterparts(n).hasNext());
        g.removeNode(n);
        g.reInsertNode(n);
        assertEquals("n", related.getNodeLabel((Node) sync.counterparts(n).next()));
    }

    @Test
    public void filteredEdgesStayOut() throws IOException {
        Graph g = LocalViewsTest.tgf("1 a\n2 b\n3 c\n#\n1 2\n2 3\n");
        HierarchySync sync = new HierarchySync(g);
        Graph related = new Graph();
        Edge e = g.firstEdge();
        // The filter rejects only e. So e is left out at the start, stays out after re-insertion
        // and never gets a counterpart.
        sync.addGraph(related, g.getContextHolder(), edge -> edge != e);
        assertEquals(1, related.edgeCount());
        g.removeEdge(e);
        g.reInsertEdge(e);
        assertEquals(1, related.edgeCount());
        assertFalse(sync.counterparts(e).hasNext());
    }
}
