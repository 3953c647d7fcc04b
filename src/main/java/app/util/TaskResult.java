package app.util;

import app.chart.LayoutGraph;
import app.geom.BoundsBox;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.Map;

/**
 * The result of a layout run on a copy of a graph: the copy's node boxes and edge paths, which
 * {@link #applyTo} writes into the graph.
 */
public class TaskResult {
    private final LayoutGraph layout;
    private final Map original2Copy;

    /** The copy laid out, and each node and edge of the original with its copy. */
    public TaskResult(LayoutGraph layout, Map original2Copy) {
        this.layout = layout;
        this.original2Copy = original2Copy;
    }

    /** Gives each node and edge of the graph that has a copy the box or path of its copy. */
    public void applyTo(LayoutGraph graph) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node copy = (Node) original2Copy.get(nc.node());
            if (copy != null) {
                BoundsBox b = layout.getNodeBounds(copy);
                graph.setNodeBounds(nc.node(), b.getX(), b.getY(), b.getWidth(), b.getHeight());
            }
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge copy = (Edge) original2Copy.get(ec.edge());
            if (copy != null) {
                graph.setSourcePoint(ec.edge(), layout.getSourcePoint(copy));
                graph.setTargetPoint(ec.edge(), layout.getTargetPoint(copy));
                graph.setPoints(ec.edge(), layout.getPoints(copy));
            }
        }
    }
}
