package app.table;

/**
 * The overlay of a paint pass together with the graph it was filled from.
 */
final class OverlayHintValue {
    private final Graph graph;
    private final Overlay overlay;

    OverlayHintValue(Graph graph, Overlay overlay) {
        this.graph = graph;
        this.overlay = overlay;
    }

    Graph getGraph() {
        return graph;
    }

    Overlay getOverlay() {
        return overlay;
    }
}
