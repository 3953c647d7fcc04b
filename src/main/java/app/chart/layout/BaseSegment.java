package app.chart.layout;

import app.geom.Box;
import app.graph.Edge;

import java.util.List;

/**
 * A cut corner of an edge's route at (x, y). Its code tells on which sides of the corner its arms
 * lie: bit 1 set when the horizontal arm lies at smaller x, bit 2 when the vertical arm lies at
 * smaller y. The extent, how far along both arms the cut reaches, is the one set, or else the
 * preferred extent kept within the minimum and maximum.
 */
public abstract class BaseSegment {
    private final Edge edge;
    private final double x;
    private final double y;
    private final byte direction;
    private boolean fixed;
    private double minExtent;
    private double maxExtent = Double.MAX_VALUE;
    private double preferredExtent;
    private double extent = Double.NaN;

    protected BaseSegment(Edge edge, double x, double y, byte direction) {
        this.edge = edge;
        this.x = x;
        this.y = y;
        this.direction = direction;
    }

    /** The code for the corner where the horizontal box meets the vertical one. */
    static byte directionOf(Box horizontal, Box vertical) {
        boolean negX = horizontal.getStart().x + horizontal.getEnd().x < 2 * vertical.getStart().x;
        boolean negY = vertical.getStart().y + vertical.getEnd().y < 2 * horizontal.getStart().y;
        return (byte) ((negX ? 1 : 0) | (negY ? 2 : 0));
    }

    public Edge getEdge() {
        return edge;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public byte getDirection() {
        return direction;
    }

    public boolean isNegativeX() {
        return (direction & 1) != 0;
    }

    public boolean isNegativeY() {
        return (direction & 2) != 0;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public double getMinExtent() {
        return minExtent;
    }

    public void setMinExtent(double minExtent) {
        this.minExtent = minExtent;
    }

    public double getMaxExtent() {
        return maxExtent;
    }

    public void setMaxExtent(double maxExtent) {
        this.maxExtent = maxExtent;
    }

    public void setPreferredExtent(double preferredExtent) {
        this.preferredExtent = preferredExtent;
    }

    public double getExtent() {
        return Double.isNaN(extent) ? Math.max(minExtent, Math.min(maxExtent, preferredExtent)) : extent;
    }

    public void setExtent(double extent) {
        this.extent = extent;
    }

    public abstract app.geom.BoundsBox getBounds();

    /** The channel the corner leaves by. */
    public abstract Object getData();

    /** The channels of the corner's arms. */
    public abstract List getParts();

    /** The points of the cut, in the direction of travel. */
    public abstract app.base.Path toPath();
}
