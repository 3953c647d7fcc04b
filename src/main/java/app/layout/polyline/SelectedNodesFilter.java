package app.layout.polyline;

import app.graph.Edge;
import app.graph.NodeSelection;
import app.util.ProviderAdapter;

/**
 * An edge provider that is true for the edges at a node of the given selection.
 */
public class SelectedNodesFilter extends ProviderAdapter {
    private final NodeSelection selection;

    /** The filter for the given module, which installs it for its run. */
    public SelectedNodesFilter(AbstractLayout module, NodeSelection selection) {
        this.selection = selection;
    }

    public boolean getBool(Object edge) {
        Edge e = (Edge) edge;
        return selection.contains(e.sourceNode()) || selection.contains(e.targetNode());
    }
}
