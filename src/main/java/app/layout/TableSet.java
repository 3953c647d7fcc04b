package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Config2;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of a graph: its top-level nodes shown by a {@link TableRealizer}, and the free
 * nodes, which lie in no table.
 */
class TableSet {
    private final Map<Table, Node> nodes = new LinkedHashMap<>();
    private final List<Node> freeNodes = new ArrayList<>();

    /** The tables of the graph in node order, or null when it has none. */
    static TableSet find(Graph graph) {
        TableSet set = new TableSet();
        HierarchyManager hierarchy = graph.getHierarchy();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node top = nc.node();
            while (hierarchy != null && hierarchy.getParent(top) != null) {
                top = hierarchy.getParent(top);
            }
            Config2 view = graph.getNodeView(top);
            if (!(view instanceof TableRealizer)) {
                set.freeNodes.add(nc.node());
            } else if (top == nc.node()) {
                set.nodes.put(((TableRealizer) view).getSection(), top);
            }
        }
        return set.nodes.isEmpty() ? null : set;
    }

    Collection<Table> getTables() {
        return nodes.keySet();
    }

    /** The node that shows the table. */
    Node getNode(Table table) {
        return nodes.get(table);
    }

    /** The nodes below no table node, with the groups and nodes inside them. */
    Collection<Node> getFreeNodes() {
        return freeNodes;
    }
}
