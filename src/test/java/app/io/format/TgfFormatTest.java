/*
 * Tests TgfFormat on text with node lines "id label", a "#" line, and edge lines "source target
 * label". read and write pass the text through byte streams, and describe lists node labels in
 * order followed by each edge as "source->target:label". The tests cover the omit-label options,
 * ids that are used by edges but never declared, single-id edge lines, blank and indented lines,
 * and empty input.
 */
package app.io.format;

import static org.junit.Assert.assertEquals;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.table.Graph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class TgfFormatTest {

    static Graph read(TgfFormat f, String text) throws IOException {
        Graph g = new Graph();
        f.read(g, new ByteArrayInputStream(text.getBytes()));
        return g;
    }

    static String write(TgfFormat f, Graph g) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        f.write(g, out);
        // Replacing the platform line separator lets every expected string use \n on any system.
        return out.toString().replace(System.getProperty("line.separator"), "\n");
    }

    /** Node labels, then each edge as "source->target:label". */
    static String describe(Graph g) {
        StringBuilder b = new StringBuilder();
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            b.append(g.getNodeLabel(nc.node())).append(',');
        }
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            b.append(' ').append(g.getNodeLabel(e.sourceNode())).append("->")
                    .append(g.getNodeLabel(e.targetNode())).append(':')
                    .append(g.getEdgeView(e).getLabelText());
        }
        return b.toString();
    }

    @Test
    public void readsNodesAndEdges() throws IOException {
        Graph g = read(new TgfFormat(), "1 Foo Bar\n2 Baz\n#\n1 2 likes\n2 1\n");
        // edge labels are omitted by default
        assertEquals("Foo Bar,Baz, Foo Bar->Baz: Baz->Foo Bar:", describe(g));
    }

    @Test
    public void writesNodesThenEdges() throws IOException {
        TgfFormat f = new TgfFormat();
        f.setOmitEdgeLabels(false);
        Graph g = read(f, "1 a\n2 b\n#\n2 1 likes\n1 2\n");
        // With edge labels kept, the output matches the input exactly: node ids 1 and 2 in node
        // order, and the edges in their original order, including the label on 2 1.
        assertEquals("1 a\n2 b\n#\n2 1 likes\n1 2\n", write(f, g));
        assertEquals(describe(g), describe(read(f, write(f, g))));
    }

    @Test
    public void undeclaredIdCreatesNodeLabelledWithIt() throws IOException {
        // Id x appears only on an edge line, so a node is created for it and labelled "x".
        assertEquals("a,x, a->x:", describe(read(new TgfFormat(), "1 a\n#\n1 x\n")));
    }

    @Test
    public void loneIdIsSelfLoop() throws IOException {
        // An edge line holding one id joins that node to itself.
        assertEquals("a, a->a:", describe(read(new TgfFormat(), "1 a\n#\n1\n")));
    }

    @Test
    public void omitOptions() throws IOException {
        TgfFormat f = new TgfFormat();
        f.setOmitNodeLabels(true);
        f.setOmitEdgeLabels(false);
        Graph g = read(f, "1 a\n2 b\n3 c\n#\n1 2 likes\n");
        // With node labels omitted on reading, all three nodes get empty labels, while the edge
        // keeps "likes".
        assertEquals(",,, ->:likes", describe(g));
        // no node lines, so the unconnected node is lost
        assertEquals("#\n1 2 likes\n", write(f, g));
    }

    @Test
    public void blankAndIndentedLines() throws IOException {
        TgfFormat f = new TgfFormat();
        f.setOmitEdgeLabels(false);
        // Empty and whitespace-only lines are skipped and leading spaces are dropped, while the
        // label "Foo Bar" keeps its inner space.
        Graph g = read(f, "1 a\n\n  2 Foo Bar\n#\n\n   \n 2 1 hates\n");
        assertEquals("a,Foo Bar, Foo Bar->a:hates", describe(g));
    }

    @Test
    public void emptyInputAddsNothing() throws IOException {
        Graph g = read(new TgfFormat(), "");
        assertEquals(0, g.nodeCount());
        // An empty graph still writes the "#" separator line.
        assertEquals("#\n", write(new TgfFormat(), g));
    }
}
