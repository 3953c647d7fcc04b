/*
 * Exercises hit testing, mouse and rubber-band selection, and deletion on a GraphView. setUp
 * builds three 60 by 30 nodes with top-left corners a (0,0), b (200,0) and c (0,200), plus an edge
 * ab with a bend at (130,100) and the label "ab", all in a 400 by 400 view. The mouse and drag
 * helpers send synthetic events to the view's canvas. The tests then query hits through
 * view.hitTest or HitTester and check the selection or the remaining graph.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.table.hierarchy.HierarchyManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class HitSelectDeleteTest {
    Graph g;
    Node a;
    Node b;
    Node c;
    Edge ab;
    EdgeLabel bend;
    GraphView view;

    @Before
    public void setUp() {
        g = new Graph();
        a = node(0, 0);
        b = node(200, 0);
        c = node(0, 200);
        ab = g.createEdge(a, b);
        bend = g.getEdgeView(ab).addPoint(130, 100);
        g.setEdgeLabel(ab, "ab");
        view = new GraphView(g);
        view.setSize(400, 400);
    }

    /**
     * Places a new node with a 60 by 30 frame whose top-left corner is (x, y).
     */
    Node node(double x, double y) {
        Node n = g.createNode();
        g.getNodeView(n).setFrame(x, y, 60, 30);
        return n;
    }

    void mouse(int id, int x, int y, int mods) {
        // BUTTON1_DOWN_MASK is always or-ed in, so mods only adds keys such as shift on top of the
        // left button.
        GraphView.getCanvas(view).dispatchEvent(new MouseEvent(GraphView.getCanvas(view), id, 0, mods | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    void drag(int x1, int y1, int x2, int y2, int mods) {
        // Press, drag, release: a rubber band spanning (x1,y1) to (x2,y2), with the release at the
        // end point.
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, mods);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, mods);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, mods);
    }

    @Test
    public void hitTestFindsTheItemAtAPoint() {
        assertSame(a, view.hitTest(10, 10, 1, true).firstHit());
        // The point (131,99) is one pixel off the bend at (130,100) on each axis, and the bend is
        // still expected as the first hit.
        assertSame(bend, view.hitTest(131, 99, -1, true).firstHit());
        Port label = g.getEdgeView(ab).getPort(0);
        java.awt.geom.Point2D m = g.getEdgeView(ab).getMidpoint();
        // The label and the edge share the midpoint. Flags 0x20 expect the label first, and flags
        // 2 expect the edge.
        assertSame(label, view.hitTest(m.getX(), m.getY(), 0x20, true).firstHit());
        assertSame(ab, view.hitTest(m.getX(), m.getY(), 2, true).firstHit());
        // (300,300) is clear of every node frame and of the edge, so nothing hits.
        assertFalse(view.hitTest(300, 300, -1, false).hasHits());
        // without firstOnly, the node and its label both hit
        g.setNodeLabel(a, "A");
        // (30,15) is the centre of a's 60 by 30 frame, where both the node and its label "A" lie.
        HitTester all = view.hitTest(30, 15, -1, false);
        assertTrue(all.hasMultipleHits());
        assertSame(a, all.firstNodeLabel());
        assertSame(g.getNodeView(a).getLabel(0), all.firstLabel());
    }

    @Test
    public void hiddenItemsHitOnlyWhenTheViewAsks() {
        g.getNodeView(a).setVisible(false);
        assertFalse(view.hitTest(10, 10, 1, true).hasHits());
        // Once this client property is TRUE, the hidden node a is hit again.
        view.putClientProperty("Graph2DView.hitTestInvisibleElements", Boolean.TRUE);
        assertSame(a, view.hitTest(10, 10, 1, true).firstHit());
    }

    @Test
    public void nodePortsAreTestedOnceAndHaveTheirBit() {
        Group port = new Group(30, 0);
        g.getNodeView(a).addPort(port);
        HitTester t = new HitTester(g, 60, 15, false);
        // Minus a node-label hit when there is one, exactly one hit must remain at (60,15), the
        // right edge of a where the port group was added.
        assertEquals(1, t.hitCount() - (t.hasNodeLabels() ? 1 : 0));
        assertNull(new HitTester(g, 60, 15, HitTester.ITEM_BEND).firstGroup());
        // Restricting to ITEM_BEND finds no group at that point, but flags 0x40 return the added
        // port.
        assertSame(port, view.hitTest(60, 15, 0x40, true).firstGroup());
    }

    @Test
    public void retestAndCompare() {
        HitTester t = new HitTester(g, 10, 10, false);
        HitTester same = new HitTester(g, 20, 20, false);
        // (10,10) and (20,20) both lie only inside a, so their hits compare equal. (10,210) lies
        // inside c instead.
        assertTrue(t.sameHits(same));
        assertFalse(t.sameHits(new HitTester(g, 10, 210, false)));
        g.setNodeLabel(a, "A");
        HitTester two = new HitTester(g, 30, 15, false);
        // hitTestAt runs again at (5,5), still inside a. The node-label hit stays, but no label
        // hit is reported.
        HitTester moved = two.hitTestAt(g, 5, 5);
        assertSame(a, moved.firstNodeLabel());
        assertFalse(moved.hasLabels());
    }

    @Test
    public void clickAndRubberBandSelect() {
        mouse(MouseEvent.MOUSE_PRESSED, 10, 10, 0);
        assertEquals(List.of(a), list(g));
        // The band runs from (300,300) up-left to (120,-10), spanning x 120..300 and y -10..300.
        // That covers b's 200..260 and the bend at (130,100), and the earlier selection of a is
        // replaced.
        drag(300, 300, 120, -10, 0); // covers b only, and the bend
        assertEquals(List.of(b), list(g));
        assertTrue(bend.isSelected());
        // Shift keeps b while the box x -10..70, y 150..250 adds c, whose frame is 0..60 by
        // 200..230.
        drag(-10, 150, 70, 250, InputEvent.SHIFT_DOWN_MASK); // extends with c
        assertEquals(List.of(b, c), list(g));
        // A plain press on c at (10,210) drops b and selects only c.
        mouse(MouseEvent.MOUSE_PRESSED, 10, 210, 0);
        assertEquals(List.of(c), list(g));
    }

    static List<Object> list(Graph g) {
        // Wraps the selected-node cursor in a NodeList so it can be compared with List.of.
        return new app.graph.NodeList(g.selectedNodes());
    }

    @Test
    public void pendingAndAdditiveModes() {
        SelectionHandler h = new SelectionHandler();
        h.setView(view);
        g.setSelected(ab, true);
        h.setPending(true);
        // only edges are selected, so only edges change: the box keeps ab and adds nothing else
        h.selectionBoxAction(new java.awt.Rectangle(100, -10, 200, 300), false);
        assertTrue(g.isSelected(ab));
        assertFalse(g.isSelected(b));
        // A box around c alone (x -10..90, y 150..250) clears ab in pending mode.
        h.selectionBoxAction(new java.awt.Rectangle(-10, 150, 100, 100), false);
        assertFalse(g.isSelected(ab));
        assertEquals(0x02, h.normalizeHitFlags(0x0b));
        assertEquals(0x30, h.normalizeHitFlags(0x50));
        // After setAdditive(true), 0x01 gains 0x08 and becomes 0x09, while 0x41 is returned
        // unchanged.
        h.setAdditive(true);
        assertEquals(0x09, h.normalizeHitFlags(0x01));
        assertEquals(0x41, h.normalizeHitFlags(0x41));
    }

    @Test
    public void deleteTheSelection() {
        Edge bc = g.createEdge(b, c);
        Edge ca = g.createEdge(c, a);
        g.setSelected(b, true);
        g.setSelected(bend, true);
        // Deleting the selected b also removes ab and bc, which end at b, together with the
        // selected bend on ab. That leaves a, c and ca, and bc no longer belongs to any graph.
        new FlagSelectAction().actionPerformed(new ActionEvent(view, 0, "delete"));
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.edgeCount());
        assertSame(ca, g.firstEdge());
        assertFalse(bc.getGraph() != null);
    }

    @Test
    public void deleteFlagsAndGroups() {
        g.setSelected(bend, true);
        g.getEdgeView(ab).getPort(0).setSelected(true);
        g.setSelected(ab, true);
        FlagSelectAction del = new FlagSelectAction(view);
        // With FLAG_SELECT | FLAG_ROTATE, the selected bend and edge label go away, but the
        // selected edge ab itself stays.
        del.setFlags(FlagSelectAction.FLAG_SELECT | FlagSelectAction.FLAG_ROTATE);
        del.performSelection(view);
        assertEquals(1, g.edgeCount());
        assertEquals(0, g.getEdgeView(ab).pointCount());
        assertEquals(0, g.getEdgeView(ab).portCount());

        HierarchyManager h = new HierarchyManager(g);
        h.setParent(c, a);
        g.setSelected(a, true);
        del.setFlags(FlagSelectAction.FLAG_SCALE);
        del.performSelection(view);
        assertEquals(3, g.nodeCount()); // a is a group: FLAG_ANCHOR is off
        del.setFlags(FlagSelectAction.FLAG_ANCHOR);
        // With FLAG_ANCHOR, the selected group a goes together with its child c, leaving only b.
        del.performSelection(view);
        assertEquals(List.of(b), new app.graph.NodeList(g.nodes()));
    }
}
