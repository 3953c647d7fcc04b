/*
 * Tests GraphMlFormat and ZippedGraphMlFormat by writing graphs and reading them back. sample
 * builds three nodes, one of them a group, with non-ASCII labels and a bent edge, and describe
 * turns labels, frames, parents and bends into text so that two graphs can be compared as strings.
 * roundTrip feeds one format instance's output back into the same instance, so listeners
 * registered on it see both directions. Other tests cover the Writer and DOM entry points,
 * listener call order, gzip output that must leave the caller's stream open, and hand-written
 * GraphML with no geometry.
 */
package app.io.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.io.format.graphml.support.GraphMlListener;
import app.io.format.graphml.support.GraphMlWriterListener;
import app.table.Config2;
import app.table.EdgeView;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GraphMlFormatTest {

    /** Three nodes, the last in a group node (so reading keeps the order), and an edge. */
    static Graph sample() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node group = g.createNode();
        Node b = g.createNode();
        g.getNodeView(a).setFrame(10, 20, 30, 40);
        g.getNodeView(b).setFrame(-5.5, 0, 60, 25);
        g.getNodeView(group).setFrame(100, 100, 200, 150);
        g.setNodeLabel(a, "Grüße ✓");
        g.setNodeLabel(b, "b <&>");
        g.setNodeLabel(group, "group");
        // b's parent is group, so describe prints "^group" after b and " group" after the group
        // node itself.
        new HierarchyManager(g).setParent(b, group);
        Edge e = g.createEdge(a, b);
        g.setEdgeLabel(e, "likes ✓");
        g.getEdgeView(e).addPoint(1.5, 2);
        g.getEdgeView(e).addPoint(3, 4.25);
        return g;
    }

    /** Each node as "label[x,y,w,h]^parent label", then each edge with its label and bends. */
    static String describe(Graph g) {
        StringBuilder s = new StringBuilder();
        // A graph may have no hierarchy, so when h is null no parent is printed and no group
        // suffix is added.
        HierarchyManager h = g.getHierarchy();
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            Config2 v = g.getNodeView(nc.node());
            Node parent = h == null ? null : h.getParent(nc.node());
            // Doubles passed to %s print in Double's own form, so node a becomes "Grüße
            // ✓[10.0,20.0,30.0,40.0]^" with an empty parent label and no group suffix.
            s.append(String.format("%s[%s,%s,%s,%s]^%s%s\n", v.getLabelText(), v.getX(), v.getY(),
                    v.getWidth(), v.getHeight(), parent == null ? "" : g.getNodeLabel(parent),
                    h != null && h.isGroupNode(nc.node()) ? " group" : ""));
        }
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            EdgeView v = g.getEdgeView(ec.edge());
            s.append(g.getNodeLabel(ec.edge().sourceNode())).append("->")
                    .append(g.getNodeLabel(ec.edge().targetNode())).append(':').append(v.getLabelText());
            for (int i = 0; i < v.pointCount(); i++) {
                s.append(String.format(" (%s,%s)", v.getPoint(i).getX(), v.getPoint(i).getY()));
            }
            s.append('\n');
        }
        return s.toString();
    }

    /**
     * The bytes written are read into a brand-new graph, so nothing can carry over from g except
     * what the format stored.
     */
    static Graph roundTrip(GraphMlFormat f, Graph g) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        f.write(g, out);
        Graph read = new Graph();
        f.read(read, new ByteArrayInputStream(out.toByteArray()));
        return read;
    }

    @Test
    public void roundTripThroughStream() throws IOException {
        Graph g = sample();
        // the sample as built, to see that describe shows what the round trip must keep
        assertEquals("Grüße ✓[10.0,20.0,30.0,40.0]^\n"
                + "group[100.0,100.0,200.0,150.0]^ group\n"
                + "b <&>[-5.5,0.0,60.0,25.0]^group\n"
                + "Grüße ✓->b <&>:likes ✓ (1.5,2.0) (3.0,4.25)\n", describe(g));
        assertEquals(describe(g), describe(roundTrip(new GraphMlFormat(), g)));
    }

    @Test
    public void roundTripThroughWriterAndDocument() throws Exception {
        Graph g = sample();
        StringWriter writer = new StringWriter();
        new GraphMlFormat().writeToWriter(g, writer);
        // The StringWriter's text is turned into UTF-8 bytes and parsed by the standard DOM
        // parser; readDocument then reads from the parsed tree with no stream involved.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new ByteArrayInputStream(writer.toString().getBytes(StandardCharsets.UTF_8)));
        Graph read = new Graph();
        new GraphMlFormat().readDocument(read, doc);
        assertEquals(describe(g), describe(read));
    }

    @Test
    public void listenersAreCalled() throws IOException {
        List<String> calls = new ArrayList<>();
        GraphMlFormat f = new GraphMlFormat();
        // The writer listener records each element's id and stores the node's label in an "extra"
        // attribute; the reader listener prints that attribute, showing that attributes added
        // while writing reach the read callbacks.
        f.registerWriterListener(new GraphMlWriterListener() {
            public void nodeWritten(Graph graph, Node node, Element element) {
                calls.add("wrote " + element.getAttribute("id"));
                element.setAttribute("extra", graph.getNodeLabel(node));
            }

            public void edgeWritten(Graph graph, Edge edge, Element element) {
                calls.add("wrote " + element.getAttribute("id"));
            }
        });
        f.registerListener(new GraphMlListener() {
            public void nodeRead(Graph graph, Node node, Element element) {
                calls.add("read " + graph.getNodeLabel(node) + "=" + element.getAttribute("extra"));
            }

            public void edgeRead(Graph graph, Edge edge, Element element) {
                calls.add("read " + graph.getEdgeView(edge).getLabelText());
            }
        });
        roundTrip(f, sample());
        // Every write callback comes before any read callback: nodes n0 to n2 and then edge e0 on
        // writing, then nodes in graph order and then the edge on reading, each node's extra
        // attribute equal to its own label.
        assertEquals("[wrote n0, wrote n1, wrote n2, wrote e0, read Grüße ✓=Grüße ✓,"
                + " read group=group, read b <&>=b <&>, read likes ✓]", calls.toString());
    }

    @Test
    public void zippedRoundTripLeavesStreamOpen() throws IOException {
        Graph g = sample();
        // A one-element array, because the anonymous subclass can only capture an effectively
        // final variable but still needs to record the close.
        boolean[] closed = {false};
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            public void close() {
                closed[0] = true;
            }
        };
        ZippedGraphMlFormat f = new ZippedGraphMlFormat();
        f.write(g, out);
        // ZippedGraphMlFormat must finish its output without closing the stream it was handed.
        assertFalse(closed[0]);
        // a complete gzip stream holding GraphML
        byte[] xml = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray())).readAllBytes();
        assertTrue(new String(xml, StandardCharsets.UTF_8).contains("Grüße ✓"));
        Graph read = new Graph();
        // The same format reads the compressed bytes directly, with no unzipping by the caller.
        f.read(read, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(describe(g), describe(read));
    }

    @Test
    public void readsHandWrittenGraphMl() throws IOException {
        // No geometry at all; node g holds a nested graph containing b, and the edge reaches from
        // the outer a to the nested b.
        String text = "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n"
                + "  <key id=\"k1\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>\n"
                + "  <key id=\"k2\" for=\"edge\" attr.name=\"label\" attr.type=\"string\"/>\n"
                + "  <graph id=\"G\" edgedefault=\"directed\">\n"
                + "    <node id=\"a\"><data key=\"k1\">A</data></node>\n"
                + "    <node id=\"g\"><data key=\"k1\">G</data>\n"
                + "      <graph id=\"g:\" edgedefault=\"directed\">\n"
                + "        <node id=\"b\"><data key=\"k1\">B</data></node>\n"
                + "      </graph></node>\n"
                + "    <edge source=\"a\" target=\"b\"><data key=\"k2\">ab</data></edge>\n"
                + "  </graph></graphml>\n";
        Graph g = new Graph();
        new GraphMlFormat().read(g, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        // Nodes without geometry come out at 0,0 with size 60 by 30. The node holding the nested
        // graph becomes a group and B's parent, and the edge keeps its label ab.
        assertEquals("A[0.0,0.0,60.0,30.0]^\n"
                + "G[0.0,0.0,60.0,30.0]^ group\n"
                + "B[0.0,0.0,60.0,30.0]^G\n"
                + "A->B:ab\n", describe(g));
    }
}
