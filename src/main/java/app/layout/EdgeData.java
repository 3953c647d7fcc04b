package app.layout;

import app.chart.LayoutGraph;
import app.geom.Point;
import app.graph.Edge;

/**
 * The layout of one edge, read live from its graph: the end points relative to the centres of
 * the end nodes.
 */
public class EdgeData {
    private final LayoutGraph graph;
    private final Edge edge;

    public EdgeData(LayoutGraph graph, Edge edge) {
        this.graph = graph;
        this.edge = edge;
    }

    public Point getSourcePoint() {
        return graph.getSourcePoint(edge);
    }

    public Point getTargetPoint() {
        return graph.getTargetPoint(edge);
    }
}
