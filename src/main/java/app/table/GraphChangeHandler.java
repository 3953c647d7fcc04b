package app.table;

import app.graph.PathIterator;

/**
 * Is handed the items of an editor graph before they change (see {@link Graph#saveState}).
 */
public interface GraphChangeHandler {
    void saveState(Graph graph, PathIterator items);
}
