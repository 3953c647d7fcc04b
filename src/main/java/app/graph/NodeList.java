/*
 * Keeps nodes in a Path; its cursors cast each current item to Node, so any other item makes
 * node() throw.
 */
package app.graph;

import app.base.Path;

import java.util.Iterator;

/**
 * A list of nodes.
 */
public class NodeList extends Path {
    public NodeList() {
    }

    public NodeList(Node node) {
        addLast(node);
    }

    public NodeList(Iterator nodes) {
        super(nodes);
    }

    /**
     * Copies from the cursor's current position onward, not from its first node, and leaves the
     * cursor used up.
     */
    public NodeList(NodeCursor nodes) {
        for (; nodes.ok(); nodes.next()) {
            addLast(nodes.node());
        }
    }

    public NodeCursor cursor() {
        return new Cursor();
    }

    private class Cursor extends Path.Cursor implements NodeCursor {
        public Node node() {
            return current();
        }

        public Node current() {
            return (Node) super.current();
        }
    }
}
