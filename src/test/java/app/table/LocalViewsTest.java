/*
 * Builds small graphs from TGF text or from generated XGML and checks the working graphs that
 * NeighborhoodLayout, SubtreeSelector and NodeSelector2 derive from the current selection.
 * contents turns a view's working graph into a sorted string of node labels and "s>t" edges. Along
 * the way it asserts that each working node maps back to a source node with the same label, and
 * that each edge survives unmapEdge followed by mapEdge. Each test selects a node, calls execute
 * and compares that string.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.io.format.GmlFormat;
import app.io.format.TgfFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class LocalViewsTest {

    static Graph tgf(String text) throws IOException {
        Graph g = new Graph();
        // getBytes uses the platform default charset, which is enough for the ASCII text these
        // tests pass.
        new TgfFormat().read(g, new ByteArrayInputStream(text.getBytes()));
        return g;
    }

    /** Reads XGML nodes "label" or "label<parentIndex" and edges "s>t" by node index. */
    static Graph xgml(String... items) throws IOException {
        StringBuilder s = new StringBuilder("<xgml><section name=\"graph\">");
        // Only node items advance id, so nodes get ids 0, 1, 2 in the order given, and edge items
        // refer to those numbers.
        int id = 0;
        for (String item : items) {
            // Splitting on either sign turns "a<2" into [a, 2] and "0>1" into [0, 1].
            String[] p = item.split("[<>]");
            if (item.contains(">")) {
                s.append("<section name=\"edge\">").append(attr("source", p[0])).append(attr("target", p[1]));
            } else {
                s.append("<section name=\"node\">").append(attr("id", "" + id++)).append(attr("label", p[0]));
                // The part after "<" becomes the node's gid, the id of its parent group.
                if (p.length > 1) s.append(attr("gid", p[1]));
            }
            s.append("</section>");
        }
        Graph g = new Graph();
        // The graph and root sections are closed once, after every item has been appended.
        new GmlFormat().read(g, new ByteArrayInputStream(s.append("</section></xgml>").toString().getBytes()));
        return g;
    }

    static String attr(String key, String value) {
        return "<attribute key=\"" + key + "\" type=\"String\">" + value + "</attribute>";
    }

    static Node node(Graph g, String label) {
        // Linear scan that returns the first node with that label, or null if none has it.
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
            if (label.equals(g.getNodeLabel(nc.node()))) return nc.node();
        }
        return null;
    }

    /** The labels of the working graph's nodes and its edges as "s>t", sorted. */
    static String contents(AbstractRenderer view) {
        Graph w = view.getContext();
        // A TreeSet keeps the output sorted and free of duplicates, so the comparison does not
        // depend on cursor order.
        Set<String> s = new TreeSet<>();
        for (NodeCursor nc = w.nodes(); nc.ok(); nc.next()) {
            assertEquals(w.getNodeLabel(nc.node()), view.getSourceContext().getNodeLabel(view.unmapNode(nc.node())));
            s.add(w.getNodeLabel(nc.node()));
        }
        for (EdgeCursor ec = w.edges(); ec.ok(); ec.next()) {
            assertSame(ec.edge(), view.mapEdge(view.unmapEdge(ec.edge())));
            s.add(w.getNodeLabel(ec.edge().sourceNode()) + ">" + w.getNodeLabel(ec.edge().targetNode()));
        }
        return s.toString();
    }

    @Test
    public void neighbourhoodOfFocusNode() throws IOException {
        // Chain a>b>c>d with b selected. The default neighbourhood keeps b and its direct
        // neighbours a and c, but not d.
        Graph g = tgf("1 a\n2 b\n3 c\n4 d\n#\n1 2\n2 3\n3 4\n");
        g.setSelected(node(g, "b"), true);
        NeighborhoodLayout view = new NeighborhoodLayout(g);
        view.execute();
        assertEquals("[a, a>b, b, b>c, c]", contents(view));
        Set<String> places = new HashSet<>();
        for (NodeCursor nc = view.getContext().nodes(); nc.ok(); nc.next()) {
            places.add(view.getContext().getNodeBounds(nc.node()).toString());
        }
        // Three different bounds strings mean no two of the three nodes share a box.
        assertEquals(3, places.size()); // laid out apart
        assertSame(view.mapNode(node(g, "b")), node(view.getContext(), "b"));
    }

    @Test
    public void undirectedNeighbourhoodKeepsEdgesToThePreviousLayer() throws IOException {
        Graph g = tgf("1 a\n2 b\n3 c\n4 d\n#\n1 2\n2 3\n3 4\n");
        g.setSelected(node(g, "b"), true);
        NeighborhoodLayout view = new NeighborhoodLayout(g);
        view.setNeighborhoodType(NeighborhoodLayout.NEIGHBORHOOD_TYPE_4);
        // NEIGHBORHOOD_TYPE_4 with depth 2 reaches d, two steps from b, and keeps the edge c>d.
        view.setDepth(2);
        view.execute();
        assertEquals("[a, a>b, b, b>c, c, c>d, d]", contents(view));
    }

    @Test
    public void enabledNeighbourhoodBringsAncestorsAndGroups() throws IOException {
        // Node 0 is a inside group G (index 2), node 1 is b, and the edge runs a>b.
        Graph g = xgml("a<2", "b", "G", "0>1");
        g.setSelected(node(g, "b"), true);
        NeighborhoodLayout view = new NeighborhoodLayout(g);
        view.setEnabled(true);
        view.execute();
        assertEquals("[G, a, a>b, b]", contents(view));
        Graph w = view.getContext();
        // G is both brought in and kept as a's parent in the working graph's hierarchy.
        assertSame(node(w, "G"), w.getHierarchy().getParent(node(w, "a")));
    }

    @Test
    public void contentsOfTheGroupOfTheSelectedNode() throws IOException {
        // x, y and z sit in G (index 3), while o sits outside. The edges are x>y and y>o, so the
        // expected result drops o and y>o.
        Graph g = xgml("x<3", "y<3", "z<3", "G", "o", "0>1", "1>4");
        g.setSelected(node(g, "x"), true);
        SubtreeSelector view = new SubtreeSelector(g);
        view.execute();
        assertEquals("[x, x>y, y, z]", contents(view));
    }

    @Test
    public void recursiveSelectionGoesIntoInnerGroups() throws IOException {
        // x and H sit in G, and h sits in H. Without recursion only G's direct children H and x
        // appear; with recursion h is added.
        Graph g = xgml("x<3", "H<3", "h<1", "G");
        g.setSelected(node(g, "x"), true);
        SubtreeSelector view = new SubtreeSelector(g);
        view.execute();
        assertEquals("[H, x]", contents(view));
        view.setRecursive(true);
        view.execute();
        assertEquals("[H, h, x]", contents(view));
    }

    @Test
    public void ancestorsOfTheSelection() throws IOException {
        // n sits in H, H in G, and m in G, with edges H>n and m>n. The selection yields n, its
        // ancestors H and G, and the edge H>n, but not m.
        Graph g = xgml("n<1", "H<2", "G", "m<2", "1>0", "3>0");
        g.setSelected(node(g, "n"), true);
        NodeSelector2 view = new NodeSelector2(g);
        view.execute();
        assertEquals("[G, H, H>n, n]", contents(view));
        // Without the node itself, n and the edge H>n drop out, leaving only the ancestors.
        view.setIncludeSelf(false);
        view.execute();
        assertEquals("[G, H]", contents(view));
    }
}
