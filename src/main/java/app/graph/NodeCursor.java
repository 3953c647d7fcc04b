package app.graph;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends PathIterator {
    Node node();

    Node current();
}
