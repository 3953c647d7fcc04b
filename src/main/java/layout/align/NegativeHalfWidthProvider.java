package layout.align;

/**
 * Provides the negated half width of a node of a layout graph.
 */
public final class NegativeHalfWidthProvider extends b.e.ao {
    public double getDouble(Object dataHolder) {
        b.b.n currentNode = (b.b.n) dataHolder;
        // The node's graph must be a b.d.aS, or this cast throws ClassCastException.
        b.d.aS graph = (b.d.aS) currentNode.f();
        // Always the negation of HalfWidthProvider's value for the same node.
        return -0.5 * graph.b_7(currentNode);
    }
}
