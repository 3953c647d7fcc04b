/*
 * Checks an edge view that draws a smooth curve through its bends. Clicking on the curve inserts
 * or appends a bend in the right slot, hits follow the curve rather than straight segments, and
 * the bends survive writing and reading the shape. The helper edge runs from (0,0) to (400,0)
 * between 40 wide nodes, with bends at (160,100) and (280,100).
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graph.Node;
import app.io.format.InvalidStreamException;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SmoothCurveShapeTest {
    /** A smooth edge from a node at (0,0) to one at (400,0), both 40 wide, through (160,100) and (280,100). */
    static SmoothCurveShape edge(Graph g) {
        Node a = g.createNode();
        g.getNodeView(a).setFrame(0, 0, 40, 40);
        Node b = g.createNode();
        g.getNodeView(b).setFrame(400, 0, 40, 40);
        SmoothCurveShape ev = new SmoothCurveShape();
        g.createEdge(a, b, ev);
        ev.addPoint(160, 100);
        ev.addPoint(280, 100);
        return ev;
    }

    @Test
    public void aClickBetweenTwoBendsInsertsABendBetweenThem() {
        SmoothCurveShape ev = edge(new Graph());
        Point2D m = ev.getMidpoint();
        // The curve's midpoint falls between the two bends, so pointAt adds a bend at index 1 and
        // pushes (280,100) to index 2.
        EdgeLabel bend = ev.pointAt(m.getX(), m.getY());
        assertEquals(3, ev.pointCount());
        assertSame(bend, ev.getPoint(1));
        assertEquals(280, ev.getPoint(2).getX(), 0);
    }

    @Test
    public void aClickAfterTheLastBendAppendsABend() {
        SmoothCurveShape ev = edge(new Graph());
        // The path is built first because the loop reads the path field directly.
        ev.updatePath();
        double[] c = new double[6];
        double[] prev = new double[2];
        double[] last = new double[2];
        for (PathIterator it = ev.path.getPathIterator(null); !it.isDone(); it.next()) {
            it.currentSegment(c);
            // After the loop, prev holds the first coordinate pair of the next-to-last segment, a
            // point past the last bend.
            prev = last;
            last = new double[] {c[0], c[1]};
        }
        // A click there appends, so the new bend becomes index 2, after both given bends.
        EdgeLabel bend = ev.pointAt(prev[0], prev[1]);
        assertSame(bend, ev.getPoint(2));
    }

    @Test
    public void theHitFollowsTheCurve() {
        SmoothCurveShape ev = edge(new Graph());
        Point2D m = ev.getMidpoint();
        assertTrue(ev.contains(m.getX(), m.getY()));
        assertTrue(ev.contains(160, 100));
        // (220,100) lies on the straight line between the bends but off the curve, so it is no
        // hit, while the bend (160,100) is.
        assertFalse(ev.contains(220, 100));
    }

    @Test
    public void itWritesAndReadsItsBends() throws Exception {
        Graph g = new Graph();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        edge(g).writeShape(out);
        out.close();
        SmoothCurveShape copy = new SmoothCurveShape();
        // The copy is a new edge between the same two nodes, which gives readShape a graph to
        // place the bends in.
        g.createEdge(g.firstNode(), g.lastNode(), copy);
        copy.readShape(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, copy.pointCount());
        assertEquals(280, copy.getPoint(1).getX(), 0);
        assertEquals(100, copy.getPoint(1).getY(), 0);
    }

    @Test(expected = InvalidStreamException.class)
    public void anUnknownVersionIsRejected() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // A stream holding only a version byte of 1 is rejected before any bend is read.
        out.writeByte(1);
        out.close();
        new SmoothCurveShape().readShape(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
