package app.io.format.graphml.support;

import app.graph.Edge;
import app.graph.Node;
import app.table.Graph;

import org.w3c.dom.Element;

/**
 * Told of each node and edge written to GraphML; it may add data to the element being written.
 */
public interface GraphMlWriterListener {
    /** Called once the node's own data are added, before any nested graph. */
    void nodeWritten(Graph graph, Node node, Element element);

    /** Called once the edge's own data are added. */
    void edgeWritten(Graph graph, Edge edge, Element element);
}
