package app.table;

import java.util.Iterator;

/**
 * Gives the items of a graph of the kinds set in a bit mask: 1 node, 2 edge, 4 edge end port
 * ({@link Bend}), 8 bend ({@link EdgeLabel}), 0x10 node label, 0x20 edge label, 0x40 node port.
 */
public interface HitFilter {
    /** The items in paint order, bottom to top. */
    Iterator iterator(Graph graph, int kinds);

    /** The items in hit order, top-most first. */
    Iterator getCandidates(Graph graph, int kinds);
}
