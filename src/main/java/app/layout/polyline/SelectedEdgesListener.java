package app.layout.polyline;

import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * An edge provider that is true for the edges selected in the graph, read when asked.
 */
public class SelectedEdgesListener extends ProviderAdapter {
    private final Graph graph;

    /** The provider for the given module, which installs it for its run. */
    public SelectedEdgesListener(AbstractLayout module, Graph graph) {
        this.graph = graph;
    }

    public boolean getBool(Object edge) {
        return graph.isSelected((app.graph.Edge) edge);
    }
}
