package app.layout;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.graph.Node;

/**
 * The layout of one node, read live from its graph: its box.
 */
public class NodeData {
    private final LayoutGraph graph;
    private final Node node;

    public NodeData(LayoutGraph graph, Node node) {
        this.graph = graph;
        this.node = node;
    }

    public BoundsBox getBounds() {
        return graph.getNodeBounds(node);
    }
}
