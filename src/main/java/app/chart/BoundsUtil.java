package app.chart;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Bounds of parts of a drawing.
 */
public final class BoundsUtil {
    private BoundsUtil() {
    }

    /**
     * The box around the paths (ends and bends) of the edges, laid out as the layout says; an empty
     * box at the origin when there are none.
     */
    public static Rectangle2D computeBounds(LayoutGraph graph, LayoutGraph layout, EdgeCursor edges) {
        Rectangle2D bounds = null;
        for (; edges.ok(); edges.next()) {
            Edge e = edges.edge();
            List<Point> path = new ArrayList<>(layout.getPoints(e));
            path.add(layout.getSourcePointAbs(e));
            path.add(layout.getTargetPointAbs(e));
            for (Point p : path) {
                if (bounds == null) {
                    bounds = new Rectangle2D.Double(p.x, p.y, 0, 0);
                } else {
                    bounds.add(p.x, p.y);
                }
            }
        }
        return bounds == null ? new Rectangle2D.Double() : bounds;
    }
}
