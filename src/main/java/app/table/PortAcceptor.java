package app.table;

import java.awt.geom.Point2D;

/**
 * Decides whether a port {@link Group} is admissible
 * for the given coordinates.
 */
public interface PortAcceptor {
    /**
     * Returns true if srcPort is admissible for the given source and target coordinates and point
     * p.
     */
    public boolean accepts(Group srcPort, double srcX, double srcY,
                           double tgtX, double tgtY, Point2D p);
}
