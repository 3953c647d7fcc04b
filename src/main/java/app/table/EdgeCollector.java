package app.table;

import app.algo.Partitions;
import app.core.Filters;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.table.hierarchy.HierarchyManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects a neighbourhood in a graph with groups for {@link NeighborhoodLayout}. A restriction
 * made by restrict takes what {@link #collect} finds: the nodes, and the edges between them that
 * join consecutive layers or, given a depth, that lie within that many layers.
 */
final class EdgeCollector {
    private final Collection pending;
    private final Collection edges;
    private final int depth;

    private EdgeCollector(Collection pending, Collection edges, int depth) {
        this.pending = pending;
        this.edges = edges;
        this.depth = depth;
    }

    static EdgeCollector restrict(Collection pending) {
        return new EdgeCollector(pending, null, -1);
    }

    static EdgeCollector restrict(Collection pending, Collection edges) {
        return new EdgeCollector(pending, edges, -1);
    }

    static EdgeCollector restrict(Collection pending, Collection edges, int depth) {
        return new EdgeCollector(pending, edges, depth);
    }

    /**
     * Walks up to depth steps from the nodes, by the neighbourhood type of NeighborhoodLayout
     * (1 predecessors, 2 successors, otherwise every edge); restrictFolder keeps the walk to edges
     * within one group.
     */
    static void collect(final HierarchyManager hierarchy, Collection nodes, byte type, int depth, boolean restrictFolder, EdgeCollector into) {
        ItemFilter filter = !restrictFolder ? Filters.all()
                : edge -> hierarchy.getParent(edge.sourceNode()) == hierarchy.getParent(edge.targetNode());
        NodeList origin = new NodeList(nodes.iterator());
        NodeList[] layers = type == 1 ? Partitions.partition(hierarchy.getGraph(), origin, (byte) 1, filter, depth + 1)
                : Partitions.partition(hierarchy.getGraph(), origin, type == 2, filter, depth + 1);
        Map layerOf = new HashMap();
        for (int i = 0; i < layers.length; i++) {
            for (Iterator it = layers[i].iterator(); it.hasNext();) {
                layerOf.put(it.next(), i);
            }
            into.pending.addAll(layers[i]);
        }
        if (into.edges == null) {
            return;
        }
        for (Iterator it = layerOf.keySet().iterator(); it.hasNext();) {
            for (EdgeCursor ec = ((Node) it.next()).outEdges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                Integer s = (Integer) layerOf.get(edge.sourceNode());
                Integer t = (Integer) layerOf.get(edge.targetNode());
                if (t != null && (into.depth < 0 ? Math.abs(s - t) == 1 : s <= into.depth && t <= into.depth)) {
                    into.edges.add(edge);
                }
            }
        }
    }
}
