package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.NodeList;

/**
 * Routes edges as straight lines between the centres of their end nodes.
 */
final class EdgeRouting {
    private EdgeRouting() {
    }

    /** Makes every edge at the nodes straight: no bends, ends at the node centres. */
    static void routeAdjacentEdges(Graph graph, NodeList nodes) {
        for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
            for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next()) {
                EdgeView v = graph.getEdgeView(ec.edge());
                v.clearBends();
                v.getSourcePort().setOffset(0, 0);
                v.getTargetPort().setOffset(0, 0);
            }
        }
    }
}
