package app.chart.layout;

/**
 * Read only through the static accessors. The array is stored as given and is not copied.
 */
class Bundle {

    private final app.base.Edge graph;
    private final app.geom.Box[] nodes;
    private final int index;

    private Bundle(app.base.Edge graph, app.geom.Box[] nodes, int index) {
        this.graph = graph;
        this.nodes = nodes;
        this.index = index;
    }

    static app.base.Edge getGraph(Bundle b) {
        return b.graph;
    }

    static app.geom.Box[] getNodes(Bundle b) {
        return b.nodes;
    }

    static int getIndex(Bundle b) {
        return b.index;
    }
}
