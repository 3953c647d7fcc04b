package app.algorithm;

/**
 * The settings of the {@link ParallelEdgeLayouter}.
 */
public class EdgeSettings {
    /**
     * Key of an edge provider: when registered, only the edges it marks true are laid out.
     */
    public static final Object SELECTED_EDGES_KEY = "EdgeSettings.SELECTED_EDGES_KEY";
    /**
     * Key of an edge provider: the edges it marks true are preferred as masters.
     */
    public static final Object MASTER_EDGES_KEY = "EdgeSettings.MASTER_EDGES_KEY";

    private boolean limitToSelection;
    private boolean considerEdgeDirection;
    private boolean useAdaptiveLineDistance = true;
    private double lineDistance = 10;
    private boolean joinsEnds;
    private double joinDistance = 20;

    public boolean isLimitToSelection() {
        return limitToSelection;
    }

    /**
     * When set, the edges are limited to those marked under SELECTED_EDGES_KEY even when no
     * provider is registered there, so that none is laid out. A registered provider limits them
     * either way.
     */
    public void setLimitToSelection(boolean limitToSelection) {
        this.limitToSelection = limitToSelection;
    }

    public boolean isConsiderEdgeDirection() {
        return considerEdgeDirection;
    }

    /** When set, only edges with the same source and the same target are parallel. */
    public void setConsiderEdgeDirection(boolean considerEdgeDirection) {
        this.considerEdgeDirection = considerEdgeDirection;
    }

    public boolean isUseAdaptiveLineDistance() {
        return useAdaptiveLineDistance;
    }

    /** When set, the line distance shrinks so that the edges at a node end within its box. */
    public void setUseAdaptiveLineDistance(boolean useAdaptiveLineDistance) {
        this.useAdaptiveLineDistance = useAdaptiveLineDistance;
    }

    public double getLineDistance() {
        return lineDistance;
    }

    /** The distance between neighbouring parallel edges. */
    public void setLineDistance(double lineDistance) {
        this.lineDistance = lineDistance;
    }

    public boolean isJoinsEnds() {
        return joinsEnds;
    }

    /** When set, the parallel edges end at their master's end points. */
    public void setJoinsEnds(boolean joinsEnds) {
        this.joinsEnds = joinsEnds;
    }

    public double getJoinDistance() {
        return joinDistance;
    }

    /** How far from the node's border joined edges leave their master's path. */
    public void setJoinDistance(double joinDistance) {
        this.joinDistance = joinDistance;
    }
}
