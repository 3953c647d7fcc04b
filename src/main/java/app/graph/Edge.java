package app.graph;

import app.base.PathNode;

/**
 * A directed edge of a {@link Document2}.
 */
public class Edge {
    Document2 graph;
    int index;
    Node source;
    Node target;
    PathNode outCell;
    PathNode inCell;

    protected Edge(Document2 graph, Node source, Node target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    public Node sourceNode() {
        return source;
    }

    public Node targetNode() {
        return target;
    }

    /** The end that is not the given node. */
    public Node opposite(Node node) {
        return node == source ? target : source;
    }

    public boolean isLoop() {
        return source == target;
    }

    /** The position in the graph's edge sequence: 0 to edgeCount()-1. */
    public int index() {
        return index;
    }

    /** The graph, or null once the edge is removed. */
    public Document2 getGraph() {
        return graph;
    }

    /** The next edge into the same target, or null. */
    public Edge nextInEdge() {
        return inCell == null || inCell.next() == null ? null : (Edge) inCell.next().getValue();
    }

    /** The next edge out of the same source, or null. */
    public Edge nextOutEdge() {
        return outCell == null || outCell.next() == null ? null : (Edge) outCell.next().getValue();
    }

    public String toString() {
        return "edge " + source.index + "->" + target.index;
    }
}
