package app.layout.polyline;

import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * A node provider that is true for the nodes selected in the graph, read when asked: the edges at
 * them are in scope.
 */
public class EdgesAtNodesListener extends ProviderAdapter {
    private final Graph graph;

    /** The provider for the given module, which installs it for its run. */
    public EdgesAtNodesListener(AbstractLayout module, Graph graph) {
        this.graph = graph;
    }

    public boolean getBool(Object node) {
        return graph.isSelected((app.graph.Node) node);
    }
}
