package app.table;

import java.awt.geom.GeneralPath;

/**
 * A segment of a path, linked to its neighbours: a move, a line or a close, with the type codes
 * of {@link java.awt.geom.PathIterator}.
 */
interface PathNode {
    int getType();

    /** Adds this segment to the end of the given path. */
    void appendTo(GeneralPath gp);

    /** Copies the end point into the array and returns the type. */
    int copyCoords(double[] pt);

    int copyCoords(float[] pt);

    PathNode getPrev();

    PathNode getNext();
}
