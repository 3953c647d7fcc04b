package app.layout;

/**
 * Where a layouter may put an edge end: on a side of its node (1 top, 2 bottom, 4 right, 8 left,
 * 0 any). A strong constraint also keeps the end at its present point.
 */
public class PortConstraint {
    private final byte side;
    private final boolean strong;

    private PortConstraint(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    /** A weak constraint to the side. */
    public static PortConstraint of(byte side) {
        return new PortConstraint(side, false);
    }

    public static PortConstraint create(byte side, boolean strong) {
        return new PortConstraint(side, strong);
    }

    public byte getSide() {
        return side;
    }

    public boolean isStrong() {
        return strong;
    }
}
