package app.table;

import app.graph.Document2;
import app.graph.Edge;

/**
 * Watches an edge of a graph and runs a task once, when the edge is removed.
 */
class EdgeWatcher {
    private final Document2 graph;
    private final Runnable onRemoval;
    private final EdgeRemovalListener listener;

    EdgeWatcher(Document2 graph, Edge edge, Runnable onRemoval) {
        this.graph = graph;
        this.onRemoval = onRemoval;
        listener = new EdgeRemovalListener(this, edge);
        graph.addGraphListener(listener);
    }

    static void edgeRemoved(EdgeWatcher watcher) {
        watcher.graph.removeGraphListener(watcher.listener);
        watcher.onRemoval.run();
    }
}
