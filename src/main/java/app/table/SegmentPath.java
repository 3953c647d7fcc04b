package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * A path of linked segments (moves, lines and closes). It adds itself to a GeneralPath, walks its
 * segments through a transform, and finds its point nearest to a given one.
 */
final class SegmentPath {
    private PathSegment first;
    private PathSegment last;

    void moveTo(double x, double y) {
        add(point(PathIterator.SEG_MOVETO, x, y));
    }

    void lineTo(double x, double y) {
        add(point(PathIterator.SEG_LINETO, x, y));
    }

    void closePath() {
        add(new ClosePathSegments());
    }

    private static PathSegment point(int type, double x, double y) {
        PointPathSegment s = new PointPathSegment();
        s.type = (byte) type;
        s.x = x;
        s.y = y;
        return s;
    }

    private void add(PathSegment s) {
        s.prev = last;
        if (last == null) first = s; else last.next = s;
        last = s;
    }

    GeneralPath toGeneralPath() {
        GeneralPath gp = new GeneralPath();
        for (PathNode n = first; n != null; n = n.getNext()) {
            n.appendTo(gp);
        }
        return gp;
    }

    /** The segments, their points transformed by the given transform unless it is null. */
    PathIterator getPathIterator(final AffineTransform at) {
        return new PathIterator() {
            private PathSegment current = first;

            public int getWindingRule() {
                return WIND_NON_ZERO;
            }

            public boolean isDone() {
                return current == null;
            }

            public void next() {
                current = current.next;
            }

            public int currentSegment(float[] coords) {
                return at == null ? current.copyCoords(coords) : current.transformPoints(coords, at);
            }

            public int currentSegment(double[] coords) {
                return at == null ? current.copyCoords(coords) : current.transformPoints(coords, at);
            }
        };
    }

    /**
     * The point of the path nearest to (px, py): its subpath, its length along the subpath, its
     * distance, the segment's type and the share of the segment before it (the weight); the
     * segment is its bounds. Null for a path without lines.
     */
    CurvePoint locate(double px, double py) {
        CurvePoint best = null;
        double[] c = new double[2];
        double sx = 0, sy = 0, x = 0, y = 0, pos = 0;
        int index = -1;
        for (PathSegment s = first; s != null; s = s.next) {
            int type = s.copyCoords(c);
            if (type == PathIterator.SEG_MOVETO) {
                index++;
                pos = 0;
                sx = x = c[0];
                sy = y = c[1];
                continue;
            }
            // a close is a line back to the subpath's start
            double ex = type == PathIterator.SEG_CLOSE ? sx : c[0];
            double ey = type == PathIterator.SEG_CLOSE ? sy : c[1];
            double dx = ex - x, dy = ey - y, len = Math.hypot(dx, dy);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - x) * dx + (py - y) * dy) / (len * len)));
            double dist = Math.hypot(x + t * dx - px, y + t * dy - py);
            if (best == null || dist < best.getDistance()) {
                best = new CurvePoint(index, pos + t * len, dist, isClosed(s),
                        type == PathIterator.SEG_CLOSE ? CurvePoint.SEG_CLOSE : CurvePoint.SEG_LINETO, t);
                best.setBounds(x, y, ex, ey);
            }
            pos += len;
            x = ex;
            y = ey;
        }
        return best;
    }

    /** Whether the subpath of the segment ends with a close. */
    private static boolean isClosed(PathSegment s) {
        for (; s != null && s.getType() != PathIterator.SEG_MOVETO; s = s.next) {
            if (s.getType() == PathIterator.SEG_CLOSE) return true;
        }
        return false;
    }
}
