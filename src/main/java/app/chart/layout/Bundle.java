package app.chart.layout;

/**
 * Read only through the static accessors. The array is stored as given and is not copied.
 */
class Bundle {

    private final app.graph.Edge graph;
    private final app.geom.Box[] nodes;
    private final int index;

    Bundle(app.graph.Edge graph, app.geom.Box[] nodes, int index) {
        this.graph = graph;
        this.nodes = nodes;
        this.index = index;
    }

    static app.graph.Edge getGraph(Bundle b) {
        return b.graph;
    }

    static app.geom.Box[] getNodes(Bundle b) {
        return b.nodes;
    }

    static int getIndex(Bundle b) {
        return b.index;
    }
}
