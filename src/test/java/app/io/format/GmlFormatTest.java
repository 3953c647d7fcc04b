/*
 * Round-trip tests for GmlFormat. sample builds a graph with a group node, non-ASCII and
 * XML-special label text, edge ports and bend points, and a self-loop. describe flattens
 * everything that must survive into text, so a write followed by a read is checked by one string
 * comparison. nodes orders nodes by index so both graphs are described in the same order. The
 * tests use an in-memory stream, a real file read through readFile, and a malformed file that must
 * leave the graph's earlier URL in place.
 */
package app.io.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.EdgeView;
import app.table.Graph;
import app.table.Port;
import app.table.TextLabel;
import app.table.hierarchy.HierarchyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GmlFormatTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so the files
     * written here never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Three nodes, the last a group holding the first, and two edges. */
    static Graph sample() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node group = g.createNode();
        g.getNodeView(a).setFrame(10, 20, 30, 40);
        // The non-ASCII text and the characters < & > " in the next label make the writer's
        // escaping and UTF-8 encoding part of what the round trip checks.
        g.getNodeView(a).addLabel(new TextLabel("Grüße ✓"));
        g.getNodeView(a).addLabel(new TextLabel("a <&> \"b\""));
        g.getNodeView(b).setFrame(-5.5, 0, 12, 8);
        g.getNodeView(b).addLabel(new TextLabel("b"));
        g.getNodeView(group).setFrame(0, 0, 100, 100);
        // This makes group the parent of a; writeAndReadBack expects node 2 to read back as a
        // group node and as a's parent.
        new HierarchyManager(g).setParent(a, group);
        EdgeView ev = g.getEdgeView(g.createEdge(a, b));
        ev.addPort(new Port("likes"));
        ev.addPort(new Port("∞"));
        ev.addPoint(1, 2);
        ev.addPoint(3.5, -4);
        // A self-loop with no ports or points, so the empty case of both lists is also compared.
        g.createEdge(b, b);
        return g;
    }

    /** Everything that must round-trip, as text. */
    static String describe(Graph g) {
        HierarchyManager h = HierarchyManager.forGraph(g);
        StringBuilder s = new StringBuilder();
        for (Node n : nodes(g)) {
            Config2 v = g.getNodeView(n);
            // Each node line holds the index, the frame, the group flag, and the parent's index,
            // or -1 for a top-level node, followed by the labels in brackets.
            s.append(n.index()).append(' ').append(v.getFrame()).append(h.isGroupNode(n))
                    .append(' ').append(h.getParent(n) == null ? -1 : h.getParent(n).index());
            for (int i = 0; i < v.labelCount(); i++) {
                s.append(" [").append(v.getLabel(i).getText()).append(']');
            }
            s.append('\n');
        }
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            EdgeView v = g.getEdgeView(e);
            s.append(e.sourceNode().index()).append("->").append(e.targetNode().index());
            for (int i = 0; i < v.portCount(); i++) {
                s.append(" [").append(v.getPort(i).getText()).append(']');
            }
            for (int i = 0; i < v.pointCount(); i++) {
                s.append(" (").append(v.getPoint(i).getX()).append(',').append(v.getPoint(i).getY()).append(')');
            }
            s.append('\n');
        }
        return s.toString();
    }

    /**
     * The array slot is the node's index, so the result is in index order whatever order the
     * cursor visits; this assumes indices run from 0 to nodeCount - 1.
     */
    static Node[] nodes(Graph g) {
        Node[] ns = new Node[g.nodeCount()];
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            ns[nc.node().index()] = nc.node();
        }
        return ns;
    }

    @Test
    public void writeAndReadBack() throws IOException {
        Graph g = sample();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GmlFormat().write(g, out);
        // The declaration must name UTF-8, which is what lets the non-ASCII labels decode
        // correctly on reading.
        assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));

        Graph back = new Graph();
        new GmlFormat().read(back, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(3, back.nodeCount());
        assertEquals(2, back.edgeCount());
        // Equal descriptions mean frames, labels, group flags, parents, ports and bend points all
        // survived in the same node and edge order.
        assertEquals(describe(g), describe(back));
        Node[] ns = nodes(back);
        assertTrue(back.getHierarchy().isGroupNode(ns[2]));
        assertFalse(back.getHierarchy().isGroupNode(ns[0]));
        assertEquals(ns[2], back.getHierarchy().getParent(ns[0]));
        assertNull(back.getHierarchy().getParent(ns[1]));
    }

    @Test
    public void readFileSetsUrl() throws IOException {
        Graph g = sample();
        File file = tmp.newFile("g.xgml");
        try (OutputStream out = new FileOutputStream(file)) {
            new GmlFormat().write(g, out);
        }
        Graph back = new Graph();
        new GmlFormat().readFile(back, file.getPath());
        assertEquals(describe(g), describe(back));
        // Both sides are canonicalised so that differences in relative paths, links or the URL's
        // path form do not make equal files compare unequal.
        assertEquals(file.getCanonicalFile(), new File(back.getURL().getPath()).getCanonicalFile());
    }

    @Test
    public void readFileRestoresUrlOnFailure() throws IOException {
        File file = tmp.newFile("bad.xgml");
        // The section element is never closed, so the document is not well-formed XML.
        Files.writeString(file.toPath(), "<xgml><section name=\"graph\"></xgml>");
        Graph g = new Graph();
        URL old = new URL("file:/old.xgml");
        g.setURL(old);
        try {
            new GmlFormat().readFile(g, file.getPath());
            fail("malformed XML must fail");
        } catch (IOException expected) {
        }
        // Even though reading failed, the graph must still carry the URL it had before the call.
        assertEquals(old, g.getURL());
    }
}
