package app.util;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.Node;

import java.util.Map;

/**
 * Makes graphs and copies of nodes and edges of one graph in another.
 */
public interface ContextHolder {
    /** A new, empty graph. */
    Document2 getGraph();

    /** A copy of the node in the graph. */
    Node createNode(Document2 graph, Node original);

    /** A copy of the edge in the graph, between the given nodes of that graph. */
    Edge createEdge(Document2 graph, Node source, Node target, Edge original);

    /** Copies every node and edge of original into copy; the maps take each item and its copy. */
    void copyGraph(Document2 original, Document2 copy, Map original2Copy, Map copy2Original);

    /** Copies the nodes and edges of original into copy, without what they carry. */
    void copyGraphShallow(Document2 original, Document2 copy);
}
