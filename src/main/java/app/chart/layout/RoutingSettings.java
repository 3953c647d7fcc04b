package app.chart.layout;

/**
 * The settings of the edges' routes: the monotonic restriction (0 none, 1 vertical, 2 horizontal,
 * 3 both), the minimal distances and lengths, and the cost weights.
 */
public class RoutingSettings {
    private byte monotonicRestriction;
    private double minimalEdgeToEdgeDistance = 5;
    private double minimalNodeCornerDistance = 5;
    private double minimalFirstSegmentLength = 10;
    private double minimalLastSegmentLength = 10;
    private final CostWeights costWeights = new CostWeights();

    public byte getMonotonicRestriction() {
        return monotonicRestriction;
    }

    public void setMonotonicRestriction(byte monotonicRestriction) {
        this.monotonicRestriction = monotonicRestriction;
    }

    public double getMinimalEdgeToEdgeDistance() {
        return minimalEdgeToEdgeDistance;
    }

    public void setMinimalEdgeToEdgeDistance(double distance) {
        this.minimalEdgeToEdgeDistance = distance;
    }

    /** Bends closer than this to a node's corner zone cost the bend cost again. */
    public double getMinimalNodeCornerDistance() {
        return minimalNodeCornerDistance;
    }

    public void setMinimalNodeCornerDistance(double distance) {
        this.minimalNodeCornerDistance = distance;
    }

    /** The length, from the source node's border, that a cut corner leaves straight. */
    public double getMinimalFirstSegmentLength() {
        return minimalFirstSegmentLength;
    }

    public void setMinimalFirstSegmentLength(double length) {
        this.minimalFirstSegmentLength = length;
    }

    /** The length, up to the target node's border, that a cut corner leaves straight. */
    public double getMinimalLastSegmentLength() {
        return minimalLastSegmentLength;
    }

    public void setMinimalLastSegmentLength(double length) {
        this.minimalLastSegmentLength = length;
    }

    public CostWeights getCostWeights() {
        return costWeights;
    }
}
