package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The item order of a {@link GraphPainter} pass. Edges come before nodes, and each item is
 * followed by its parts of the asked kinds. Hit candidates hold hidden items too, since the hit
 * test checks visibility itself. Switches: shown (hidden items painted too), visible (ordered
 * by hierarchy level, groups before their contents), selected (selected items on top), hovered
 * (nodes before edges) and focused (selected items only).
 */
class LayerFilter implements HitFilter {
    private final GraphPainter painter;
    private boolean shown;
    private boolean visible;
    private boolean selected;
    private boolean hovered;
    private boolean focused;

    LayerFilter(GraphPainter painter) {
        this.painter = painter;
    }

    public Iterator iterator(Graph graph, int kinds) {
        return items(graph, kinds, shown).iterator();
    }

    public Iterator getCandidates(Graph graph, int kinds) {
        List items = items(graph, kinds, true);
        Collections.reverse(items);
        return items.iterator();
    }

    private List items(Graph graph, int kinds, boolean hidden) {
        List<Object> owners = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            EdgeView v = graph.getEdgeView(ec.edge());
            if ((hidden || v.isVisible()) && (!focused || v.isSelected())) owners.add(ec.edge());
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Config2 v = graph.getNodeView(nc.node());
            if ((hidden || v.isVisible()) && (!focused || v.isSelected())) nodes.add(nc.node());
        }
        owners.addAll(hovered ? 0 : owners.size(), nodes);
        if (visible) {
            owners.sort(Comparator.comparingInt(o -> o instanceof Node
                    ? painter.nodeLevel(graph, (Node) o) : painter.edgeLevel(graph, (Edge) o)));
        }
        if (selected) {
            owners.sort(Comparator.comparing(o -> o instanceof Node
                    ? graph.isSelected((Node) o) : graph.isSelected((Edge) o)));
        }
        List<Object> items = new ArrayList<>();
        for (Object o : owners) {
            if (o instanceof Node) {
                addNodeItems(items, graph.getNodeView((Node) o), (Node) o, kinds);
            } else {
                addEdgeItems(items, graph.getEdgeView((Edge) o), (Edge) o, kinds);
            }
        }
        return items;
    }

    private static void addNodeItems(List<Object> items, Config2 v, Node node, int kinds) {
        if ((kinds & 1) != 0) items.add(node);
        for (int i = 0; (kinds & 0x10) != 0 && i < v.labelCount(); i++) items.add(v.getLabel(i));
        for (int i = 0; (kinds & 0x40) != 0 && i < v.portCount(); i++) items.add(v.getGroup(i));
    }

    private static void addEdgeItems(List<Object> items, EdgeView v, Edge edge, int kinds) {
        if ((kinds & 2) != 0) items.add(edge);
        if ((kinds & 4) != 0) {
            items.add(v.getSourcePort());
            items.add(v.getTargetPort());
        }
        for (int i = 0; (kinds & 8) != 0 && i < v.pointCount(); i++) items.add(v.getPoint(i));
        for (int i = 0; (kinds & 0x20) != 0 && i < v.portCount(); i++) items.add(v.getPort(i));
    }

    void setShown(boolean shown) {
        this.shown = shown;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isHovered() {
        return hovered;
    }

    void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    boolean isFocused() {
        return focused;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Nothing switches this on. */
    boolean isActive() {
        return false;
    }
}
