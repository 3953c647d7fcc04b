/*
 * Keeps edges in a Path; its cursors cast each current item to Edge, so any other item makes
 * edge() throw.
 */
package app.graph;

import app.base.Path;

import java.util.Iterator;

/**
 * A list of edges.
 */
public class NodeSet extends Path {
    public NodeSet() {
    }

    public NodeSet(Edge edge) {
        addLast(edge);
    }

    public NodeSet(Iterator edges) {
        super(edges);
    }

    /**
     * Copies from the cursor's current position onward, not from its first edge, and leaves the
     * cursor used up.
     */
    public NodeSet(EdgeCursor edges) {
        for (; edges.ok(); edges.next()) {
            addLast(edges.edge());
        }
    }

    public EdgeCursor cursor() {
        return new Cursor();
    }

    private class Cursor extends Path.Cursor implements EdgeCursor {
        public Edge edge() {
            return current();
        }

        public Edge current() {
            return (Edge) super.current();
        }
    }
}
