package app.chart.layout;

import app.chart.LayoutGraph;
import app.graph.Edge;

/**
 * The polyline edge router: it routes the edges in its scope orthogonally around the nodes over a
 * partition of the drawing into cells, spaces edges that share a channel, and with polyline routing
 * on cuts the corners into diagonal segments. Scope codes: 0 all edges, 2 the selected edges, 4
 * the edges at selected nodes (see {@link LayoutKeys}).
 */
public class PolylineRouting {
    /** The route length that costs as much as one unit of the cost weights. */
    static final double LENGTH_UNIT = 20;

    private final RoutingSettings settings = new RoutingSettings();
    private Grid grid;
    private byte scope;
    private double minimalNodeToEdgeDistance = 10;
    private boolean considerNodeLabels;
    private boolean considerEdgeLabels;
    private boolean reroutingEnabled;
    private boolean polylineRouting = true;
    private double preferredPolylineSegmentLength = 30;
    private long maximumDuration = Long.MAX_VALUE;

    public RoutingSettings getSettings() {
        return settings;
    }

    /** The settings of the edge's route; every edge has the router's. */
    public RoutingSettings getEdgeOptions(Edge edge) {
        return settings;
    }

    /**
     * The length a cut corner leaves straight at an end node: the node-to-edge distance, so that no
     * cut reaches into a node's free zone.
     */
    public double getMinSegmentLength() {
        return minimalNodeToEdgeDistance;
    }

    /** The grid the edges' tracks lie on, or null. */
    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public byte getScope() {
        return scope;
    }

    public void setScope(byte scope) {
        this.scope = scope;
    }

    public double getMinimalNodeToEdgeDistance() {
        return minimalNodeToEdgeDistance;
    }

    public void setMinimalNodeToEdgeDistance(double distance) {
        this.minimalNodeToEdgeDistance = distance;
    }

    public boolean isConsiderNodeLabels() {
        return considerNodeLabels;
    }

    public void setConsiderNodeLabels(boolean considerNodeLabels) {
        this.considerNodeLabels = considerNodeLabels;
    }

    public boolean isConsiderEdgeLabels() {
        return considerEdgeLabels;
    }

    /** When set, the labels of the edges that are not routed are obstacles. */
    public void setConsiderEdgeLabels(boolean considerEdgeLabels) {
        this.considerEdgeLabels = considerEdgeLabels;
    }

    public boolean isReroutingEnabled() {
        return reroutingEnabled;
    }

    /** When set, edges that cross others are routed once more, knowing all the other routes. */
    public void setReroutingEnabled(boolean reroutingEnabled) {
        this.reroutingEnabled = reroutingEnabled;
    }

    public boolean isPolylineRouting() {
        return polylineRouting;
    }

    public void setPolylineRouting(boolean polylineRouting) {
        this.polylineRouting = polylineRouting;
    }

    public double getPreferredPolylineSegmentLength() {
        return preferredPolylineSegmentLength;
    }

    public void setPreferredPolylineSegmentLength(double length) {
        this.preferredPolylineSegmentLength = length;
    }

    public long getMaximumDuration() {
        return maximumDuration;
    }

    /** In milliseconds; edges not yet routed when it has passed keep their paths. */
    public void setMaximumDuration(long maximumDuration) {
        this.maximumDuration = maximumDuration;
    }

    /** Routes the graph's edges in scope and writes their paths into the graph. */
    public void doLayout(LayoutGraph graph) {
        new RoutingRun(this, graph).run();
    }
}
