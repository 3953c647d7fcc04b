package app.table;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.hierarchy.HierarchyManager;
import app.util.ContextHolder;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The clipboard of a view: {@link #copy()} takes the selected nodes with the edges between them,
 * and the paste action puts them in at the mouse, into the group node there, selected.
 */
public class GraphEditor {
    /** Paste into the first group node hit at the paste point. */
    static final byte GROUP_AT_POINT = 1;

    private final GraphView view;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private Graph clipboard;
    private final PasteAction pasteAction;

    public GraphEditor(GraphView view) {
        this.view = view;
        pasteAction = new PasteAction(this);
        view.addInputMode(new InputModeBase() {
            public void mouseMoved(double x, double y) {
                pasteAction.putValue("PASTE_LOCATION", new Point(x, y));
            }
        });
    }

    public Action getPasteAction() {
        return pasteAction;
    }

    /** Copies the selected nodes, and the edges between them, to the clipboard. */
    public void copy() {
        Graph source = graph();
        ContextHolder copier = source.getContextHolder();
        Graph clip = (Graph) copier.getGraph();
        Map<Node, Node> copies = new HashMap<>();
        for (NodeCursor nc = source.selectedNodes(); nc.ok(); nc.next()) {
            copies.put(nc.node(), copier.createNode(clip, nc.node()));
        }
        for (EdgeCursor ec = source.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (copies.containsKey(e.sourceNode()) && copies.containsKey(e.targetNode())) {
                copier.createEdge(clip, copies.get(e.sourceNode()), copies.get(e.targetNode()), e);
            }
        }
        boolean wasEmpty = isClipboardEmpty();
        clipboard = clip;
        listeners.firePropertyChange("empty", wasEmpty, isClipboardEmpty());
    }

    public boolean isClipboardEmpty() {
        return clipboard == null || clipboard.isEmpty();
    }

    public void addPropertyListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    Graph graph() {
        return view.getGraph();
    }

    static GraphEditor viewOf(GraphEditor editor) {
        return editor;
    }

    /** The view the editor pastes into. */
    RenderItem renderItem() {
        return view;
    }

    byte defaultPolicy() {
        return GROUP_AT_POINT;
    }

    /**
     * Adds a copy of the clipboard to the graph with its bounding box's top left corner at the
     * point, its top-level nodes in the group (null: the top level); the selection is cleared.
     */
    void pasteAt(Graph graph, Node group, double x, double y) {
        graph.unselectAll();
        Rectangle box = clipboard.getBoundingBox();
        double dx = x - box.x;
        double dy = y - box.y;
        ContextHolder copier = clipboard.getContextHolder();
        Map<Node, Node> copies = new HashMap<>();
        graph.beginUpdate();
        try {
            for (NodeCursor nc = clipboard.nodes(); nc.ok(); nc.next()) {
                Node n = copier.createNode(graph, nc.node());
                graph.setLocation(n, graph.getX(n) + dx, graph.getY(n) + dy);
                copies.put(nc.node(), n);
                if (group != null) {
                    HierarchyManager.forGraph(graph).setParent(n, group);
                }
            }
            for (EdgeCursor ec = clipboard.edges(); ec.ok(); ec.next()) {
                Edge e = copier.createEdge(graph, copies.get(ec.edge().sourceNode()), copies.get(ec.edge().targetNode()), ec.edge());
                for (EdgeLabelCursor c = graph.getEdgeView(e).labels(); c.ok(); c.next()) {
                    c.label().setLocation(c.label().getX() + dx, c.label().getY() + dy);
                }
            }
        } finally {
            graph.endUpdate();
        }
    }

    /** Where the next paste goes when the mouse has not moved: a little below and to the right. */
    Point adjustLocation(double x, double y) {
        return new Point(x + 20, y + 20);
    }
}
