package app.chart.layout;

/**
 * Keys of the data providers that the polyline router reads from, or puts on, the graph.
 */
public final class LayoutKeys {
    /** An edge provider: true for the edges to route when the scope is the selected edges. */
    public static final Object SELECTED_EDGES_KEY = "LayoutKeys.SELECTED_EDGES_KEY";
    /** A node provider: true for the nodes whose edges are routed when the scope is at selected nodes. */
    public static final Object SELECTED_NODES_KEY = "LayoutKeys.SELECTED_NODES_KEY";
    /** An edge map, during a run, from each edge to the list of its spacing passes. */
    public static final Object PASSES = "LayoutKeys.PASSES";

    private LayoutKeys() {
    }
}
