package app.table;

import app.graph.Document2;

/**
 * A set of items of one graph that can be carried over into a related graph.
 */
public interface Layout {
    /** Puts the counterparts of the items back into the graph and returns them as a new set. */
    Layout createSelection(Document2 graph);

    /** Puts the counterparts of the items back into the graph. */
    void clearSelection(Document2 graph);
}
