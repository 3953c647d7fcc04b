package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes the visible path of an edge: the line through its ports and bends, cut where it
 * leaves the source node and where it enters the target node.
 */
public final class DefaultPathCalculator implements PathCalculator {
    /** The path was computed. */
    public static final byte OK = 0;
    /** Nothing of the path lies outside its end nodes; the path is empty. */
    public static final byte EMPTY = 1;

    DefaultPathCalculator() {
    }

    /**
     * Computes the path of the edge from its ports and bends into the given path. A loop without
     * bends runs out of the node's right side and back in at its top.
     */
    public static byte forStraightEdge(EdgeView view, GeneralPath path, Point2D source, Point2D target) {
        GeneralPath raw = new GeneralPath();
        Config2 s = view.sourceLayout();
        Config2 t = view.targetLayout();
        raw.moveTo(view.getSourcePort().getX(s), view.getSourcePort().getY(s));
        for (int i = 0; i < view.pointCount(); i++) {
            raw.lineTo(view.getPoint(i).getX(), view.getPoint(i).getY());
        }
        if (s == t && view.pointCount() == 0) {
            raw.lineTo(s.getX() + s.getWidth() + 20, s.getCenterY());
            raw.lineTo(s.getX() + s.getWidth() + 20, s.getY() - 20);
            raw.lineTo(s.getCenterX(), s.getY() - 20);
        }
        raw.lineTo(view.getTargetPort().getX(t), view.getTargetPort().getY(t));
        return forPath(view, raw, path, source, target);
    }

    /**
     * Cuts the given path, which runs from the source port to the target port, at the borders of
     * the edge's end nodes and writes the rest into result. The cut points are stored in source
     * and target.
     */
    public static byte forPath(EdgeView view, GeneralPath raw, GeneralPath result, Point2D source, Point2D target) {
        List<double[]> pts = new ArrayList<>();
        double[] c = new double[6];
        for (PathIterator it = raw.getPathIterator(null, 1); !it.isDone(); it.next()) {
            it.currentSegment(c);
            pts.add(new double[] {c[0], c[1]});
        }
        result.reset();
        Rectangle2D sr = view.sourceLayout().getFrame();
        Rectangle2D tr = view.targetLayout().getFrame();
        int first = 0;
        while (first < pts.size() - 1 && sr.contains(pts.get(first + 1)[0], pts.get(first + 1)[1])) {
            first++;
        }
        int last = pts.size() - 1;
        while (last > first + 1 && tr.contains(pts.get(last - 1)[0], pts.get(last - 1)[1])) {
            last--;
        }
        if (last <= first) {
            return EMPTY;
        }
        Point2D a = border(sr, pts.get(first), pts.get(first + 1));
        Point2D b = border(tr, pts.get(last), pts.get(last - 1));
        source.setLocation(a);
        target.setLocation(b);
        result.moveTo(a.getX(), a.getY());
        for (int i = first + 1; i < last; i++) {
            result.lineTo(pts.get(i)[0], pts.get(i)[1]);
        }
        result.lineTo(b.getX(), b.getY());
        return OK;
    }

    /** Where the segment from p, inside the box, to q leaves the box; p when p lies outside. */
    private static Point2D border(Rectangle2D box, double[] p, double[] q) {
        if (!box.contains(p[0], p[1])) {
            return new Point2D.Double(p[0], p[1]);
        }
        double in = 0;
        double out = 1;
        for (int i = 0; i < 30; i++) {
            double m = (in + out) / 2;
            if (box.contains(p[0] + m * (q[0] - p[0]), p[1] + m * (q[1] - p[1]))) in = m; else out = m;
        }
        return new Point2D.Double(p[0] + out * (q[0] - p[0]), p[1] + out * (q[1] - p[1]));
    }

    /** The path through the ports and bends, as {@link #forStraightEdge}. */
    public byte calculatePath(EdgeView view, GeneralPath path, Point2D source, Point2D target) {
        return forStraightEdge(view, path, source, target);
    }
}
