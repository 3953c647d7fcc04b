package app.table.layout;

import app.table.Config2;
import app.table.TextLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The view of a node that holds a small diagram of its own: parts (nodes and edges, kept in its
 * index) that may carry labels, which are also labels of the node.
 */
public class LayoutGraph extends Config2 {
    private final Index index = new Index();
    private final List<TextLabel> cells = new ArrayList<>();

    /** The parts of the diagram. */
    public static class Index {
        private final Collection<Node> nodes = new LinkedHashSet<>();
        private final Collection<Edge> edges = new LinkedHashSet<>();

        public Collection<Node> nodeSet() {
            return nodes;
        }

        public Collection<Edge> edgeSet() {
            return edges;
        }
    }

    public Index index() {
        return index;
    }

    /** The number of labels registered with the diagram. */
    public int count() {
        return cells.size();
    }

    public TextLabel cellAt(int index) {
        return cells.get(index);
    }

    public TextLabel newLabel() {
        return new TextLabel();
    }

    /** Makes the label one of the diagram's labels and one of the node's. */
    public void register(TextLabel label) {
        cells.add(label);
        addLabel(label);
    }

    /** Puts the label at the part; it is shown or hidden as visible says. */
    public void attach(TextLabel label, Node node, boolean visible, double unused) {
        label.setOwner(new NodeLabel(node));
        label.setVisible(visible);
    }

    public void attach(TextLabel label, Edge edge, boolean visible, double unused) {
        label.setOwner(new EdgeLabel(edge));
        label.setVisible(visible);
    }
}
