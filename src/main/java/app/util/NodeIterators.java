/*
 * Adapts a node cursor to a plain Iterator that hands out the cursor's nodes in turn, moving that
 * same cursor forward itself.
 */
package app.util;

import app.graph.NodeCursor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterators over the nodes of cursors.
 */
public final class NodeIterators {
    private NodeIterators() {
    }

    public static Iterator of(NodeCursor cursor) {
        return new Iterator() {
            public boolean hasNext() {
                return cursor.ok();
            }

            public Object next() {
                if (!cursor.ok()) {
                    throw new NoSuchElementException();
                }
                // The node is read before the cursor moves on.
                Object n = cursor.node();
                cursor.next();
                return n;
            }
        };
    }
}
