package app.table;

import app.graph.Edge;
import app.util.ProviderAdapter;

/**
 * Gives a layouter the view of each edge of the editor graph, with its end ports and bends, while
 * a {@link PortLayoutConfigurator} has the graph configured.
 */
class EdgePathProvider extends ProviderAdapter {
    EdgePathProvider(PortLayoutConfigurator configurator) {
    }

    public Object get(Object edge) {
        return ((Graph) ((Edge) edge).getGraph()).getEdgeView((Edge) edge);
    }
}
