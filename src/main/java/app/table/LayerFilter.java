package app.table;

import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;
import java.util.List;

/**
 * The item order of a {@link GraphPainter} pass. Edges come before nodes, and each item is
 * followed by its parts of the asked kinds. Hit candidates hold hidden items too, since the hit
 * test checks visibility itself. Switches: shown (hidden items painted too), visible (ordered
 * by hierarchy level, groups before their contents), selected (selected items on top), hovered
 * (nodes before edges) and focused (selected items only).
 */
class LayerFilter extends NodeFactory {
    private final GraphPainter painter;
    private boolean shown;
    private boolean visible;
    private boolean selected;
    private boolean hovered;
    private boolean focused;

    LayerFilter(GraphPainter painter) {
        this.painter = painter;
    }

    /** The nodes and edges as the switches order and filter them. */
    List<Object> owners(Graph graph, boolean hidden) {
        List<Object> owners = super.owners(graph, hidden || shown);
        if (focused) {
            owners.removeIf(o -> !isSelected(graph, o));
        }
        if (hovered) {
            owners.sort(Comparator.comparing(o -> o instanceof Edge));
        }
        if (visible) {
            owners.sort(Comparator.comparingInt(o -> o instanceof Node
                    ? painter.nodeLevel(graph, (Node) o) : painter.edgeLevel(graph, (Edge) o)));
        }
        if (selected) {
            owners.sort(Comparator.comparing(o -> isSelected(graph, o)));
        }
        return owners;
    }

    private static boolean isSelected(Graph graph, Object item) {
        return item instanceof Node ? graph.isSelected((Node) item) : graph.isSelected((Edge) item);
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
