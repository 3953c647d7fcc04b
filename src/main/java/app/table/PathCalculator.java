package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Computes the path of an edge view, as {@link DefaultPathCalculator#forStraightEdge} does: into
 * path, with where it leaves the source and enters the target; the result is one of
 * {@link DefaultPathCalculator}'s codes.
 */
public interface PathCalculator {
    byte calculatePath(EdgeView view, GeneralPath path, Point2D source, Point2D target);
}
