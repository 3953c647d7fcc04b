package app.table;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeSet;
import app.table.hierarchy.HierarchyManager;

import java.util.BitSet;

/**
 * The edges that a walk from a node reaches in a graph with groups: it follows the edges whose
 * source lies at the top level or in a closed group, and the pinned edges.
 */
final class GraphModel extends StepEngine {
    final HierarchyManager hierarchy;
    /** The open groups, by node index. */
    final BitSet expanded = new BitSet();
    /** The edges followed wherever they start, by edge index. */
    final BitSet pinned = new BitSet();
    private final BitSet reached = new BitSet();
    private final BitSet followed = new BitSet();
    private final NodeSet edges = new NodeSet();

    GraphModel(HierarchyManager hierarchy) {
        this.hierarchy = hierarchy;
    }

    static Object getRoot(GraphModel model) {
        return model.hierarchy.getRoot(model.hierarchy.getGraph());
    }

    NodeSet reachableEdges(Node start) {
        reached.set(start.index());
        run(new PendingEdgeIterator(this, start));
        return edges;
    }

    /** Follows the edge; each end not reached before gets a walk of its own. */
    void visit(Edge edge) {
        if (!followed.get(edge.index())) {
            followed.set(edge.index());
            edges.add(edge);
            reach(edge.sourceNode());
            reach(edge.targetNode());
        }
    }

    private void reach(Node node) {
        if (!reached.get(node.index())) {
            reached.set(node.index());
            pending.add(new PendingEdgeIterator(this, node));
        }
    }
}
