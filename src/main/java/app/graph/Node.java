package app.graph;

import app.base.Path;
import app.base.PathNode;

/**
 * A node of a {@link Document2}.
 */
public class Node {
    Document2 graph;
    int index;
    final Path inList = new Path();
    final Path outList = new Path();

    protected Node(Document2 graph) {
        this.graph = graph;
    }

    /** The position in the graph's node sequence: 0 to nodeCount()-1. */
    public int index() {
        return index;
    }

    /** The graph, or null once the node is removed. */
    public Document2 getGraph() {
        return graph;
    }

    public int inDegree() {
        return inList.size();
    }

    public int outDegree() {
        return outList.size();
    }

    public int degree() {
        return inList.size() + outList.size();
    }

    public Edge firstInEdge() {
        return (Edge) inList.first();
    }

    public Edge lastInEdge() {
        return (Edge) inList.last();
    }

    public Edge firstOutEdge() {
        return (Edge) outList.first();
    }

    public Edge lastOutEdge() {
        return (Edge) outList.last();
    }

    public EdgeCursor inEdges() {
        return new NodeSet(inList.iterator()).cursor();
    }

    public EdgeCursor outEdges() {
        return new NodeSet(outList.iterator()).cursor();
    }

    /** The outgoing edges, then the incoming ones; a self-loop is listed once. */
    public EdgeCursor edges() {
        NodeSet all = new NodeSet(outList.iterator());
        for (PathNode c = inList.firstNode(); c != null; c = c.next()) {
            if (!((Edge) c.getValue()).isLoop()) {
                all.addLast(c.getValue());
            }
        }
        return all.cursor();
    }

    public String toString() {
        return "node " + index;
    }
}
