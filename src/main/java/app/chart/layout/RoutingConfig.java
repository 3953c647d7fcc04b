package app.chart.layout;

import app.graph.DataProvider;
import app.graph.Document2;
import app.graph.Edge;

/**
 * Which edges a run routes (the scope of the router and the selection providers on the graph),
 * the style of each edge and the grid.
 */
public class RoutingConfig {
    private final PolylineRouting routing;

    RoutingConfig(PolylineRouting routing) {
        this.routing = routing;
    }

    /**
     * Self-loops are never routed. With scope 2 only the edges marked under
     * {@link LayoutKeys#SELECTED_EDGES_KEY} are, with scope 4 only those at a node marked under
     * {@link LayoutKeys#SELECTED_NODES_KEY}.
     */
    public boolean isIgnored(Edge edge, Document2 graph) {
        if (edge.isLoop()) {
            return true;
        }
        if (routing.getScope() == 2) {
            DataProvider selected = graph.getDataProvider(LayoutKeys.SELECTED_EDGES_KEY);
            return selected == null || !selected.getBool(edge);
        }
        if (routing.getScope() == 4) {
            DataProvider selected = graph.getDataProvider(LayoutKeys.SELECTED_NODES_KEY);
            return selected == null || !selected.getBool(edge.sourceNode()) && !selected.getBool(edge.targetNode());
        }
        return false;
    }

    public EdgeStyle getEdgeStyle(Edge edge) {
        return new EdgeStyle(routing.getEdgeOptions(edge).getMinimalEdgeToEdgeDistance());
    }

    public Grid getGrid() {
        return routing.getGrid();
    }
}
