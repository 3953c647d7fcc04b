/*
 * Shifts nodes of a layout graph by a fixed offset, setting each location to its current x and y
 * plus dx and dy.
 */
package app.layout;

import app.chart.LayoutGraph;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Moves nodes of a layout graph by an offset.
 */
public final class NodeMover {
    private NodeMover() {
    }

    public static void moveNode(LayoutGraph graph, Node node, double dx, double dy) {
        graph.setLocation(node, graph.getX(node) + dx, graph.getY(node) + dy);
    }

    public static void moveNodes(LayoutGraph graph, NodeCursor nodes, double dx, double dy) {
        // Advances the caller's cursor itself, so it ends exhausted.
        for (; nodes.ok(); nodes.next()) {
            moveNode(graph, nodes.node(), dx, dy);
        }
    }
}
