package app.table;

import app.graph.Edge;

/**
 * Tells which edges to take.
 */
public interface ItemFilter {
    boolean accepts(Edge edge);
}
