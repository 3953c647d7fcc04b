/*
 * Exercises editing actions against one fixture: a group node holding two nodes a and b, a
 * hierarchy manager and a 500 by 400 view. The tests cover deleting with undo, copy and paste into
 * the group under the mouse, and undoing a label edited in place. They also cover connecting a new
 * node to the selection and detaching a node from its group. Each UndoManager is created after the
 * setup, so the fixture itself is never undone, and the tests count the steps each action leaves.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.hierarchy.GroupNode;
import app.table.hierarchy.HierarchyManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class EditActionsTest {
    Graph g;
    HierarchyManager h;
    GraphView view;
    Node group;
    Node a;
    Node b;

    /**
     * JUnit runs this before every test, so each test starts with a fresh graph and view.
     */
    @Before
    public void setUp() {
        g = new Graph();
        h = new HierarchyManager(g);
        // group spans (0, 0) to (300, 200) and holds a at (20, 20) and b at (120, 20), both 40 by
        // 30.
        group = node(0, 0, 300, 200);
        a = node(20, 20, 40, 30);
        b = node(120, 20, 40, 30);
        h.setParent(a, group);
        h.setParent(b, group);
        view = new GraphView(g);
        // The size keeps the mouse position (360, 260) of the paste test inside the view.
        view.setSize(500, 400);
    }

    /**
     * The height is named hgt so that it does not shadow the field h.
     */
    Node node(double x, double y, double w, double hgt) {
        Node n = g.createNode();
        g.getNodeView(n).setFrame(x, y, w, hgt);
        return n;
    }

    ActionEvent event() {
        return new ActionEvent(view, 0, "act");
    }

    @Test
    public void undoRestoresWhatWasDeleted() {
        Edge ab = g.createEdge(a, b);
        g.getEdgeView(ab).addPoint(90, 100);
        g.setNodeLabel(a, "A");
        UndoManager undo = new UndoManager(g);
        assertFalse(undo.getUndoAction().isEnabled());
        g.setSelected(a, true);
        // Besides node a, the edge's only bend is selected.
        g.getEdgeView(ab).getPoint(0).setSelected(true);
        // Deleting a also removes its edge: 3 nodes become 2 and the edge count drops to 0.
        new FlagSelectAction().actionPerformed(event());
        assertEquals(2, g.nodeCount());
        assertEquals(0, g.edgeCount());
        assertTrue(undo.getUndoAction().isEnabled());
        undo.getUndoAction().actionPerformed(event());
        assertEquals(3, g.nodeCount());
        // Undo brings back the same edge object with its bend, and the node's label.
        assertSame(ab, g.firstEdge());
        assertEquals(1, g.getEdgeView(ab).pointCount());
        assertEquals("A", g.getNodeLabel(a));
        assertFalse(undo.getUndoAction().isEnabled());
        // a change outside a bracket is a step of its own, and a detached manager records nothing
        g.createNode();
        // Undoing that step leaves the 3 nodes there were before.
        undo.undo();
        assertEquals(3, g.nodeCount());
        undo.detach();
        g.createNode();
        assertFalse(undo.canUndo());
        assertNull(g.getChangeHandler());
    }

    @Test
    public void pasteIntoTheGroupUnderTheMouse() {
        // other is a group node from (350, 250) to (450, 350), so it holds the mouse position
        // (360, 260).
        Node other = node(350, 250, 100, 100);
        h.setGroupNode(other, true);
        Port label = new Port("ab");
        // The edge and its label at (5, 40) exist before the undo manager, so they belong to the
        // starting state.
        g.getEdgeView(g.createEdge(a, b)).addPort(label);
        label.setPosition(new Point(5, 40));
        GraphEditor editor = new GraphEditor(view);
        UndoManager undo = new UndoManager(g);
        // Paste stays disabled until something has been copied.
        assertFalse(editor.getPasteAction().isEnabled());
        g.setSelected(a, true);
        g.setSelected(b, true);
        editor.copy();
        assertTrue(editor.getPasteAction().isEnabled());
        // A synthetic mouse move at (360, 260) on the canvas gives the editor the place to paste
        // at.
        GraphView.getCanvas(view).dispatchEvent(new MouseEvent(GraphView.getCanvas(view), MouseEvent.MOUSE_MOVED, 0, 0, 360, 260, 0, false));
        editor.getPasteAction().actionPerformed(event());
        // Two nodes and their edge are copied: 4 + 2 = 6 nodes and 1 + 1 = 2 edges, with only the
        // pasted nodes selected.
        assertEquals(6, g.nodeCount());
        assertEquals(2, g.edgeCount());
        NodeList pasted = new NodeList(g.selectedNodes());
        assertEquals(2, pasted.size());
        Node first = (Node) pasted.first();
        assertSame(other, h.getParent(first));
        // The first pasted node lands in other, at the mouse position; the points are compared
        // through toString.
        assertEquals(new Point(360, 260).toString(), g.getLocation(first).toString());
        assertTrue(g.isSelected(g.lastNode().firstInEdge()));
        // the pasted edge's label keeps its place, and one undo takes the whole paste back
        Port copy = g.getEdgeView(g.lastNode().firstInEdge()).getPort(0);
        // The copied label keeps the same offset from the first pasted node that the original has
        // from a.
        assertEquals(label.getBox().getX() - g.getX(a), copy.getBox().getX() - g.getX(first), 1e-9);
        assertEquals(label.getBox().getY() - g.getY(a), copy.getBox().getY() - g.getY(first), 1e-9);
        undo.undo();
        assertEquals(4, g.nodeCount());
        assertEquals(1, g.edgeCount());
        // One undo returns to 4 nodes and 1 edge, and nothing is left to undo, so the copy
        // recorded no step.
        assertFalse(undo.canUndo());
    }

    @Test
    public void undoALabelEditedInPlace() {
        g.setNodeLabel(a, "A");
        UndoManager undo = new UndoManager(g);
        g.setSelected(a, true);
        // Opening the editor with a selected adds a text field as the canvas's first child.
        new PageOpenAction(view).actionPerformed(event());
        JTextField editor = (JTextField) GraphView.getCanvas(view).getComponent(0);
        editor.setText("B");
        // Committing through the field's "commit" action writes the label, and the edit is undone
        // as a single step.
        editor.getActionMap().get("commit").actionPerformed(null);
        assertEquals("B", g.getNodeLabel(a));
        undo.getUndoAction().actionPerformed(event());
        assertEquals("A", g.getNodeLabel(a));
        assertFalse(undo.canUndo());
    }

    @Test
    public void connectANewNodeToTheSelection() {
        g.setSelected(a, true);
        g.setSelected(b, true);
        // The new node is connected by one edge to each selected node, is placed in group, the
        // parent of a and b, and becomes the only selected node.
        view.getActionMap().get("CONNECT_NEW_NODE").actionPerformed(event());
        Node added = g.lastNode();
        assertEquals(4, g.nodeCount());
        assertEquals(2, added.outDegree());
        assertSame(group, h.getParent(added));
        assertEquals(java.util.List.of(added), new NodeList(g.selectedNodes()));
        // Run on that selection, NodeSelectionAction leaves the last node with exactly one
        // incoming edge.
        new NodeSelectionAction(view, true).actionPerformed(event());
        assertEquals(1, g.lastNode().inDegree());
    }

    @Test
    public void detachKeepsThePlace() {
        // inner lies inside b's frame and becomes b's child.
        Node inner = node(130, 25, 10, 10);
        h.setParent(inner, b);
        g.setSelected(b, true);
        new DetachAction(view).actionPerformed(event());
        assertNull(h.getParent(b));
        assertSame(group, h.getParent(a));
        // Detaching moves neither b nor its child, both keep their bounds, and a stays in group.
        assertEquals("[120.0, 20.0, 40.0, 30.0]", g.getNodeBounds(b).toString());
        assertEquals("[130.0, 25.0, 10.0, 10.0]", g.getNodeBounds(inner).toString());
        assertTrue(g.isSelected(b));
        GroupNode collapsed = new GroupNode();
        collapsed.setCollapsed(true);
        // resetItemState expands a collapsed group node.
        new DetachAction().resetItemState(collapsed);
        assertFalse(collapsed.isCollapsed());
    }
}
