/*
 * Drags and drops a node template onto existing edges and checks how each edge is split. The new
 * node ends the first part and starts the second, and bends, labels and port bindings go to the
 * part they lie on. Undo joins the edge again, and a folder edge keeps its inner end on the part
 * leading into the folder. The view from view() records the drawable it is handed instead of
 * painting it, so the drag preview can be painted into an image and its removal checked.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.geom.OrientedRect;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.table.hierarchy.HierarchyManager;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class EdgeSplitTest {
    /**
     * Last drawable handed to the view; removeDrawable sets it back to null.
     */
    Painter shown;

    /** A view that tells which drawable it shows. */
    GraphView view(Graph g) {
        return new GraphView(g) {
            public void addDrawable(Painter drawable) {
                shown = drawable;
            }

            public void removeDrawable(Painter drawable) {
                shown = null;
            }
        };
    }

    static Node node(Graph g, double x, double y) {
        // Every node is 30 by 30, so a node at (x, y) has its centre at (x + 15, y + 15).
        Node n = g.createNode();
        g.getNodeView(n).setFrame(x, y, 30, 30);
        return n;
    }

    static Port label(EdgeView ev, String text, double x, double y) {
        Port p = new Port(text);
        ev.addPort(p);
        // The label's box is placed at (x, y) through positionFor with an empty, unrotated
        // rectangle.
        p.setPosition(p.positionFor(new OrientedRect(x, y, 0, 0, 0)));
        return p;
    }

    @Test
    public void nodeDroppedOntoEdgeSplitsItThere() {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 300, 0);
        Edge e = g.createEdge(a, b);
        EdgeView ev = g.getEdgeView(e);
        // The edge runs from a's centre (15, 15) down to (100, 100), across to (200, 100) and up
        // to b, so the drop at (150, 100) hits the middle segment.
        ev.addPoint(100, 100);
        ev.addPoint(200, 100);
        label(ev, "near a", 50, 55);
        label(ev, "near b", 250, 60);
        // pa binds the edge's source end at a, pb its target end at b.
        Group pa = new Group();
        g.getNodeView(a).addPort(pa);
        Group.setSourceData(pa, ev);
        Group pb = new Group();
        g.getNodeView(b).addPort(pb);
        Group.setTargetData(pb, ev);
        DragDropSupport support = new DragDropSupport(view(g));
        Config2 template = new Config2();
        // The undo manager is attached before the drag, so the split is recorded.
        UndoManager undo = new UndoManager(g);

        support.dragOver(template, 150, 100);
        BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = img.createGraphics();
        shown.paint(gr);
        gr.dispose();
        // (110, 100) lies on the middle segment; a pixel of 0 would be fully transparent, so any
        // other value shows the preview was painted there.
        assertNotEquals(0, img.getRGB(110, 100)); // the edge under the pointer is previewed

        support.drop(template, 150, 100);
        // Dropping removes the preview drawable.
        assertNull(shown);
        Node n = g.lastNode();
        Edge f = n.firstOutEdge();
        assertSame(n, e.targetNode());
        assertSame(n, f.sourceNode());
        assertSame(b, f.targetNode());
        EdgeView fv = g.getEdgeView(f);
        // The first bend stays with e and the second moves to f, and both parts meet at the drop
        // point's x of 150.
        assertEquals(1, ev.pointCount());
        assertEquals(100, ev.getPoint(0).getX(), 0);
        assertEquals(1, fv.pointCount());
        assertEquals(200, fv.getPoint(0).getX(), 0);
        assertEquals(150, g.nodePosition(e).x, 0);
        assertEquals(150, g.portPosition(f).x, 0);
        // each label stays where it was, on the part nearer to it
        assertEquals("near a", ev.getLabelText());
        assertEquals(1, ev.portCount());
        assertEquals(50, ev.getPort(0).getBox().getX(), 1e-9);
        assertEquals("near b", fv.getLabelText());
        assertEquals(1, fv.portCount());
        assertEquals(60, fv.getPort(0).getBox().getY(), 1e-9);
        // the node port stays bound at the far end only
        assertSame(pa, Group.sourceData(ev));
        assertNull(Group.targetData(ev));
        assertNull(Group.sourceData(fv));
        assertSame(pb, Group.targetData(fv));
        // undoing the drop joins the edge again
        while (undo.canUndo()) {
            undo.undo();
        }
        assertEquals(2, g.nodeCount());
        assertSame(b, e.targetNode());
        assertEquals(2, ev.pointCount());
        assertSame(pb, Group.targetData(ev));
    }

    @Test
    public void anEdgeIntoAFolderKeepsItsInnerEndOnThePartThatLeadsThere() {
        Graph g = new Graph();
        HierarchyManager h = new HierarchyManager(g);
        Node a = node(g, 0, 0);
        Node folder = node(g, 300, 0);
        Graph inner = new Graph();
        Node x = inner.createNode();
        h.setInnerGraph(folder, inner);
        Edge e = g.createEdge(a, folder);
        // In the hierarchy the edge runs from a to x inside the folder, while in g it ends at the
        // folder itself.
        h.assignEndpoints(e, a, x);
        // (150, 15) lies on the straight line between the centres (15, 15) and (315, 15).
        new DragDropSupport(view(g)).drop(new Config2(), 150, 15);
        Node n = g.lastNode();
        Edge f = n.firstOutEdge();
        assertSame(a, e.sourceNode());
        assertSame(folder, f.targetNode());
        // The part from a keeps a as its source and ends at n; the part into the folder runs from
        // n to x.
        assertSame(a, h.sourceOf(e));
        assertSame(n, h.targetOf(e));
        assertSame(n, h.sourceOf(f));
        assertSame(x, h.targetOf(f));
    }

    @Test
    public void directEdgeIsSplitOnItsLine() {
        Graph g = new Graph();
        Edge e = g.createEdge(node(g, 0, 0), node(g, 300, 0), new DirectEdgeView());
        DragDropSupport support = new DragDropSupport(view(g));
        // Dropped 2 below the line y 15, the split ends are placed on the line, not at the
        // pointer.
        support.drop(new Config2(), 150, 17);
        assertEquals(15, g.nodePosition(e).y, 1e-9);
        assertEquals(15, g.portPosition(g.lastNode().firstOutEdge()).y, 1e-9);
    }

    @Test
    public void nodeLabelOutsideItsNodeHidesNoEdge() {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        g.getNodeView(a).setLabelText("a label much wider than its node");
        // The graph has no edge; (70, 15) lies 40 right of the 30-wide node, where only its long
        // label reaches, and the lookup must still find nothing.
        assertNull(new HierarchyEdgeRouter().findEdgeAt(view(g), new Point(70, 15)));
    }
}
