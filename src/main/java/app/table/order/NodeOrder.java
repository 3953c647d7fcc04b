package app.table.order;

import app.graph.Node;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The order in which a hit test visits the nodes of a grouped graph: the contents of each group
 * before the group, so an inner node is found before the group around it.
 */
public final class NodeOrder {
    private final HierarchyManager hierarchy;

    private NodeOrder(HierarchyManager hierarchy) {
        this.hierarchy = hierarchy;
    }

    /** The order for the graph, or null when it has no groups. */
    public static NodeOrder of(Graph graph) {
        HierarchyManager h = graph.getHierarchy();
        return h == null ? null : new NodeOrder(h);
    }

    /** Where a walk over the whole graph starts. */
    public Object sourceOf(Graph graph) {
        return hierarchy.getRoot(graph);
    }

    /** The nodes below the start, contents before their group. */
    public Iterator iteratorOf(Object start) {
        List<Node> nodes = new ArrayList<>();
        hierarchy.visit(start, (graph, manager, node) -> nodes.add(node));
        return nodes.iterator();
    }
}
