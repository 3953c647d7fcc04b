package app.graph;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends PathIterator {
    Edge edge();

    Edge current();
}
