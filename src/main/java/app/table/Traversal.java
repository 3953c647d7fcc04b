package app.table;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeSet;

import java.util.BitSet;

/**
 * Picks the edges whose removal leaves no cycle: walking the nodes in a given order, the
 * out-edges that lead to a node walked before (or to their own node) or to the root, and the
 * forced ones.
 */
final class Traversal extends StepEngine {
    /** The nodes walked, by index. */
    final BitSet visited = new BitSet();
    /** The edges removed in any case, by index. */
    final BitSet forced = new BitSet();
    private final Node root;
    private final NodeSet removed = new NodeSet();

    Traversal(Node root) {
        this.root = root;
    }

    static Node getRoot(Traversal t) {
        return t.root;
    }

    void process(Edge e) {
        removed.add(e);
    }

    NodeSet removalEdges(NodeCursor order) {
        for (; order.ok(); order.next()) {
            visited.set(order.node().index());
            run(new RemovalIterator(this, order.node()));
        }
        return removed;
    }
}
