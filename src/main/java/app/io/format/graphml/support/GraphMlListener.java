package app.io.format.graphml.support;

import app.graph.Edge;
import app.graph.Node;
import app.table.Graph;

import org.w3c.dom.Element;

/**
 * Told of each node and edge read from GraphML, with the element it was read from.
 */
public interface GraphMlListener {
    /** Called once the node and its data are read. */
    void nodeRead(Graph graph, Node node, Element element);

    /** Called once the edge and its data are read. */
    void edgeRead(Graph graph, Edge edge, Element element);
}
