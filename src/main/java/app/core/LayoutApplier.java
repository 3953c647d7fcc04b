package app.core;

import app.graph.Edge;
import app.graph.Node;
import app.table.EdgeFactory;
import app.table.Graph;
import app.table.hierarchy.HierarchyManager;
import app.util.ContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Copies chosen nodes and edges of a graph into another graph, with the groups that hold them
 * when both graphs have a hierarchy.
 */
public class LayoutApplier {
    private final EdgeFactory factory;

    public LayoutApplier(EdgeFactory factory) {
        this.factory = factory;
    }

    /** Copies the nodes and the edges, whose ends must be among the nodes, into the target. */
    public void apply(Graph source, Set nodes, Set edges, Graph target) {
        ContextHolder holder = factory.getHolder();
        Map copies = new HashMap();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            copies.put(node, holder.createNode(target, node));
        }
        for (Iterator it = edges.iterator(); it.hasNext();) {
            Edge edge = (Edge) it.next();
            holder.createEdge(target, (Node) copies.get(edge.sourceNode()), (Node) copies.get(edge.targetNode()), edge);
        }
        HierarchyManager from = source.getHierarchy();
        HierarchyManager to = target.getHierarchy();
        if (from != null && to != null) {
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                Node node = (Node) it.next();
                if (from.isGroupNode(node)) {
                    to.setGroupNode((Node) copies.get(node), true);
                }
                Node parent = from.getParent(node);
                if (copies.containsKey(parent)) {
                    to.setParent((Node) copies.get(node), (Node) copies.get(parent));
                }
            }
        }
    }
}
