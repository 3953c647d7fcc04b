package app.chart.layout;

import app.chart.LayoutGraph;

/**
 * One routing run: the graph, the configuration that says which edges to route and how far apart,
 * and the router's options.
 */
public class Context {
    private final LayoutGraph graph;
    private final RoutingConfig routingConfig;
    private final PolylineRouting options;

    Context(LayoutGraph graph, RoutingConfig routingConfig, PolylineRouting options) {
        this.graph = graph;
        this.routingConfig = routingConfig;
        this.options = options;
    }

    public LayoutGraph getGraph() {
        return graph;
    }

    public RoutingConfig getRoutingConfig() {
        return routingConfig;
    }

    public PolylineRouting getOptions() {
        return options;
    }
}
