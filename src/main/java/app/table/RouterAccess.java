package app.table;

/**
 * Tags the constructor of {@link WeakNodePainter} that {@link HierarchyEdgeRouter} calls.
 */
final class RouterAccess {
    private RouterAccess() {
    }
}
