package app.table;

/**
 * An edge view of straight segments through its bends. When a node is dropped onto it, the split
 * point is put onto the nearest segment, and its ends may be snapped onto the bends that lie inside
 * the node (see {@link HierarchyEdgeRouter}).
 */
public class DirectEdgeView extends EdgeView {
    public DirectEdgeView() {
    }

    public DirectEdgeView(EdgeView copyOf) {
        super(copyOf);
    }

    public EdgeView copyWith(EdgeView newData) {
        return new DirectEdgeView(newData);
    }
}
