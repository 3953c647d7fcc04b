package app.layout.presets;

import app.chart.LayoutGraph;
import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Layouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Places the nodes row by row on a square grid whose cells fit the largest node plus the minimal
 * distance. Deterministic, the nodes go in graph order, otherwise in a random order. Without kept
 * sizes every node takes the size of the largest one. Routed edges run straight from centre to
 * centre.
 */
public class PresetLayouter implements Layouter {
    private boolean deterministic;
    private double minimalDistance;
    private boolean routeEdges;
    private boolean keepSizes;

    public void setDeterministic(boolean deterministic) {
        this.deterministic = deterministic;
    }

    public void setMinimalDistance(double minimalDistance) {
        this.minimalDistance = minimalDistance;
    }

    public void setRouteEdges(boolean routeEdges) {
        this.routeEdges = routeEdges;
    }

    public void setKeepSizes(boolean keepSizes) {
        this.keepSizes = keepSizes;
    }

    public void doLayout(LayoutGraph graph) {
        List<Node> nodes = new ArrayList<>();
        double w = 0;
        double h = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            nodes.add(nc.node());
            w = Math.max(w, graph.getWidth(nc.node()));
            h = Math.max(h, graph.getHeight(nc.node()));
        }
        if (!deterministic) {
            Collections.shuffle(nodes);
        }
        int columns = (int) Math.ceil(Math.sqrt(nodes.size()));
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            double cx = (i % columns) * (w + minimalDistance) + w / 2;
            double cy = (i / columns) * (h + minimalDistance) + h / 2;
            double nw = keepSizes ? graph.getWidth(node) : w;
            double nh = keepSizes ? graph.getHeight(node) : h;
            graph.setNodeBounds(node, cx - nw / 2, cy - nh / 2, nw, nh);
        }
        if (routeEdges) {
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                graph.setPoints(ec.edge(), new ArrayList<>());
                graph.setSourcePoint(ec.edge(), new Point(0, 0));
                graph.setTargetPoint(ec.edge(), new Point(0, 0));
            }
        }
    }
}
