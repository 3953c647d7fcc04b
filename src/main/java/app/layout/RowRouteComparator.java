package app.layout;

import app.graph.Node;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders nodes by the y of their centres, the coordinate by which they are given their rows.
 */
class RowRouteComparator implements Comparator<Node> {
    private final Graph graph;

    RowRouteComparator(TreeLayout layout, Graph graph) {
        this.graph = graph;
    }

    public int compare(Node a, Node b) {
        return Double.compare(TreeLayout.getView(graph, a).getCenterY(), TreeLayout.getView(graph, b).getCenterY());
    }
}
