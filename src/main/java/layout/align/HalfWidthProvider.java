package layout.align;

import app.chart.LayoutGraph;
import app.graph.Node;
import app.util.ProviderAdapter;

/**
 * Provides the half width of a node of a layout graph.
 */
public final class HalfWidthProvider extends ProviderAdapter {
    public double getDouble(Object dataHolder) {
        Node currentNode = (Node) dataHolder;
        // The node's graph must be a LayoutGraph, or this cast throws ClassCastException.
        LayoutGraph graph = (LayoutGraph) currentNode.getGraph();
        return 0.5 * graph.getWidth(currentNode);
    }
}
