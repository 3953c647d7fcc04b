package app.graph;

/**
 * Is told of the structural changes of a graph.
 */
public interface GraphListener {
    void onGraphEvent(GraphEvent event);
}
