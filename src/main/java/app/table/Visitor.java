package app.table;

import app.graph.Edge;
import app.graph.Node;

/**
 * Decides whether an item of a graph passes the visibility checks of a hit test. Each of the four
 * switches is 1 when items of its kind must be visible and -1 when visibility is not checked:
 * nodes; node labels; edges with their bends and end ports; edge labels.
 */
public class Visitor {
    private final Graph graph;
    private final int nodes;
    private final int nodeLabels;
    private final int edges;
    private final int edgeLabels;

    public Visitor(Graph graph, int nodes, int nodeLabels, int edges, int edgeLabels) {
        this.graph = graph;
        this.nodes = nodes;
        this.nodeLabels = nodeLabels;
        this.edges = edges;
        this.edgeLabels = edgeLabels;
    }

    public boolean accepts(Object item) {
        if (item instanceof Node) {
            return nodes < 0 || graph.getNodeView((Node) item).isVisible();
        } else if (item instanceof Edge) {
            return edges < 0 || graph.getEdgeView((Edge) item).isVisible();
        } else if (item instanceof EdgeLabel) {
            return edges < 0 || ((EdgeLabel) item).getView().isVisible();
        } else if (item instanceof Bend) {
            return edges < 0 || ((Bend) item).owner.isVisible();
        } else if (item instanceof TextLabel) {
            return nodeLabels < 0 || ((TextLabel) item).isVisible() && ((TextLabel) item).getNodeView().isVisible();
        } else if (item instanceof Port) {
            return edgeLabels < 0 || ((Port) item).isVisible() && ((Port) item).view().isVisible();
        }
        return true;
    }
}
