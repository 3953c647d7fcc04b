package app.algo;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.table.ItemFilter;

import java.util.Arrays;

/**
 * Splits the nodes around origin nodes into layers by their distance from them.
 */
public final class Partitions {
    /** Walks from each node to its predecessors, along its in-edges. */
    public static final byte PREDECESSORS = 1;
    /** Walks from each node to its successors, along its out-edges. */
    public static final byte SUCCESSORS = 2;

    private Partitions() {
    }

    /**
     * Layer 0 holds the origin nodes and layer i the nodes first reached after i steps along the
     * edges the filter accepts, in the direction given by the bits PREDECESSORS and SUCCESSORS. At
     * most the given number of layers is made, and none of them is empty.
     */
    public static NodeList[] partition(Document2 graph, NodeList origin, byte direction, ItemFilter filter, int layers) {
        boolean[] reached = new boolean[graph.nodeCount()];
        NodeList[] result = new NodeList[layers];
        NodeList layer = new NodeList();
        for (NodeCursor nc = origin.cursor(); nc.ok(); nc.next()) {
            if (!reached[nc.node().index()]) {
                reached[nc.node().index()] = true;
                layer.add(nc.node());
            }
        }
        int count = 0;
        while (!layer.isEmpty() && count < layers) {
            result[count++] = layer;
            NodeList next = new NodeList();
            for (NodeCursor nc = layer.cursor(); nc.ok(); nc.next()) {
                EdgeCursor ec = direction == PREDECESSORS ? nc.node().inEdges()
                        : direction == SUCCESSORS ? nc.node().outEdges() : nc.node().edges();
                for (; ec.ok(); ec.next()) {
                    Edge edge = ec.edge();
                    Node other = edge.opposite(nc.node());
                    if (!reached[other.index()] && filter.accepts(edge)) {
                        reached[other.index()] = true;
                        next.add(other);
                    }
                }
            }
            layer = next;
        }
        return Arrays.copyOf(result, count);
    }

    /** As above: directed walks to the successors, otherwise along every edge. */
    public static NodeList[] partition(Document2 graph, NodeList origin, boolean directed, ItemFilter filter, int layers) {
        return partition(graph, origin, directed ? SUCCESSORS : (byte) (PREDECESSORS | SUCCESSORS), filter, layers);
    }
}
