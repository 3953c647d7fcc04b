/*
 * Copies editor graphs along with their node and edge views. createNode and createEdge read the
 * original item's view from its own graph and hand a copy of it to the target graph's create
 * method. copyGraph copies every node first, then every edge, and fills both maps in both
 * directions. copyGraphShallow makes plain nodes and edges without copying any view.
 */
package app.table;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The copy factory of editor graphs: copies carry copies of their node and edge views.
 */
class GraphCopier implements ContextHolder {
    public Document2 getGraph() {
        return new Graph();
    }

    /**
     * Both graphs must be Graph instances, or the casts throw ClassCastException.
     */
    public Node createNode(Document2 graph, Node original) {
        Config2 view = ((Graph) original.getGraph()).getNodeView(original);
        return ((Graph) graph).createNode(view.duplicate());
    }

    public Edge createEdge(Document2 graph, Node source, Node target, Edge original) {
        EdgeView view = ((Graph) original.getGraph()).getEdgeView(original);
        return ((Graph) graph).createEdge(source, target, view.copy());
    }

    public void copyGraph(Document2 original, Document2 copy, Map original2Copy, Map copy2Original) {
        for (NodeCursor nc = original.nodes(); nc.ok(); nc.next()) {
            Node node = createNode(copy, nc.node());
            original2Copy.put(nc.node(), node);
            copy2Original.put(node, nc.node());
        }
        for (EdgeCursor ec = original.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            // Each edge's ends are looked up in original2Copy, so every node must be copied before
            // any edge.
            Edge edge = createEdge(copy, (Node) original2Copy.get(e.sourceNode()), (Node) original2Copy.get(e.targetNode()), e);
            original2Copy.put(e, edge);
            copy2Original.put(edge, e);
        }
    }

    public void copyGraphShallow(Document2 original, Document2 copy) {
        Map copies = new HashMap();
        for (NodeCursor nc = original.nodes(); nc.ok(); nc.next()) {
            // This local map only links each original node to its copy, so the edge loop can find
            // the copied ends.
            copies.put(nc.node(), copy.createNode());
        }
        for (EdgeCursor ec = original.edges(); ec.ok(); ec.next()) {
            copy.createEdge((Node) copies.get(ec.edge().sourceNode()), (Node) copies.get(ec.edge().targetNode()));
        }
    }
}
