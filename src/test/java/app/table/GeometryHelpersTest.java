/*
 * Checks three geometry helpers. For SegmentPath it tests the conversion to a GeneralPath,
 * transformed iteration and nearest-point lookup. It also tests ArcInterpolator's blending of two
 * oriented rectangles and GridSnapper's distances for a locked axis.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.OrientedRect;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GeometryHelpersTest {
    /**
     * A closed triangle through (0, 0), (10, 0) and (10, 10), followed by a separate open segment
     * from (100, 100) to (110, 100).
     */
    private static SegmentPath triangleAndLine() {
        SegmentPath p = new SegmentPath();
        p.moveTo(0, 0);
        p.lineTo(10, 0);
        p.lineTo(10, 10);
        p.closePath();
        p.moveTo(100, 100);
        p.lineTo(110, 100);
        return p;
    }

    @Test
    public void segmentPathDrawsWalksAndLocates() {
        SegmentPath p = triangleAndLine();
        List<Integer> types = new ArrayList<>();
        for (PathIterator it = p.toGeneralPath().getPathIterator(null); !it.isDone(); it.next()) {
            types.add(it.currentSegment(new double[6]));
        }
        // These are PathIterator codes: 0 is SEG_MOVETO, 1 SEG_LINETO and 4 SEG_CLOSE.
        assertEquals(List.of(0, 1, 1, 4, 0, 1), types);
        GeneralPath moved = new GeneralPath();
        moved.append(p.getPathIterator(AffineTransform.getTranslateInstance(5, 0)), false);
        // Shifting by 5 in x gives bounds from (5, 0) to (115, 100), so a width of 110 and a
        // height of 100.
        assertEquals(new Rectangle2D.Double(5, 0, 110, 100), moved.getBounds2D());

        // nearest to the closing line from (10,10) back to (0,0), halfway along it
        CurvePoint c = p.locate(4, 6);
        // The closing line is y = x, and (4, 6) lies |4 - 6| / sqrt(2) = sqrt(2) from it, with the
        // foot at (5, 5). The position adds the two sides of 10 to half of sqrt(200), giving 20 +
        // sqrt(50).
        assertEquals(0, c.getIndex());
        assertEquals(CurvePoint.SEG_CLOSE, c.getType());
        assertTrue(c.isClosed());
        assertEquals(Math.sqrt(2), c.getDistance(), 1e-9);
        assertEquals(0.5, c.getWeight(), 1e-9);
        assertEquals(20 + Math.sqrt(50), c.getPosition(), 1e-9);
        assertEquals(10, c.getBounds().getStart().x, 0);

        c = p.locate(105, 98);
        // On the open segment the foot is (105, 100), 5 from (100, 100), so the position counts
        // from the start of that sub-path.
        assertEquals(1, c.getIndex());
        assertEquals(CurvePoint.SEG_LINETO, c.getType());
        assertFalse(c.isClosed());
        assertEquals(5, c.getPosition(), 1e-9);
    }

    @Test
    public void arcTurnsTheShortWayAndEndsAtTheTarget() {
        OrientedRect start = new OrientedRect(0, 0, 10, 10, 0);
        OrientedRect end = new OrientedRect(20, 40, 30, 30, 3 * Math.PI / 2);
        ArcInterpolator arc = new ArcInterpolator(start, end);
        arc.interpolate(0.5, 0.5);
        // Halfway from 0 to 3π/2 the short way, through -π/2, gives -π/4, and the anchor's y is
        // halfway between 0 and 40.
        assertEquals(-Math.PI / 4, arc.endPoint.getAngle(), 1e-9);
        assertEquals(20, arc.endPoint.getAnchorY(), 1e-9);
        assertEquals(10, arc.endPoint.getWidth(), 0);
        arc.interpolate(0, 1);
        // Weights 0 and 1 reproduce the end rectangle, whose angle comes back as 3π/2.
        assertEquals(3 * Math.PI / 2, arc.endPoint.getAngle(), 1e-9);
        assertEquals(30, arc.endPoint.getWidth(), 0);
        arc.interpolate(1, 0);
        // Weights 1 and 0 reproduce the start rectangle.
        assertEquals(0, arc.endPoint.getAngle(), 0);
        assertEquals(0, arc.endPoint.getAnchorX(), 0);
    }

    @Test
    public void lockedAxisOffTheGridNeverSnaps() {
        GridSnapper snapper = new GridSnapper(new app.geom.Point(1, 0), true, false, 0, 0);
        assertEquals(Double.MAX_VALUE, snapper.maxSnapDistance(5, 7, 8), 0);
        assertEquals(2, snapper.minSnapDistance(5, 7, 8), 0);
        assertEquals(-2, new GridSnapper(new app.geom.Point(0, 0), 5, 0).snapDelta(5, 7, 8).getDx(), 0);
    }
}
