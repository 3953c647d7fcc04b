package app.layout;

import app.graph.Node;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders nodes by the x of their centres, the coordinate by which they are given their columns.
 */
class ColumnRouteComparator implements Comparator<Node> {
    private final Graph graph;

    ColumnRouteComparator(TreeLayout layout, Graph graph) {
        this.graph = graph;
    }

    public int compare(Node a, Node b) {
        return Double.compare(TreeLayout.getView(graph, a).getCenterX(), TreeLayout.getView(graph, b).getCenterX());
    }
}
