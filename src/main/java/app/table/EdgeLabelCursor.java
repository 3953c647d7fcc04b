package app.table;

import app.graph.PathIterator;

/**
 * A cursor over bends.
 */
public interface EdgeLabelCursor extends PathIterator {
    EdgeLabel label();
}
