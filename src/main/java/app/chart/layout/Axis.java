package app.chart.layout;

import app.graph.Edge;

import java.util.List;

/**
 * The search for one edge's route: the edge, its settings, the region between its ends and the
 * cells it starts and ends in.
 */
public class Axis {
    private final Edge edge;
    private final RoutingSettings settings;
    private final LayoutItem region;
    private final List<Anchor> sourceAnchors;
    private final List<Anchor> targetAnchors;

    Axis(Edge edge, RoutingSettings settings, LayoutItem region, List<Anchor> sourceAnchors, List<Anchor> targetAnchors) {
        this.edge = edge;
        this.settings = settings;
        this.region = region;
        this.sourceAnchors = sourceAnchors;
        this.targetAnchors = targetAnchors;
    }

    public Edge getEdge() {
        return edge;
    }

    public RoutingSettings getSettings() {
        return settings;
    }

    /** The box spanned by the edge's two ends. */
    public LayoutItem getRegion() {
        return region;
    }

    public Anchor getSourceAnchor(int i) {
        return sourceAnchors.get(i);
    }

    public Anchor getTargetAnchor(int i) {
        return targetAnchors.get(i);
    }
}
