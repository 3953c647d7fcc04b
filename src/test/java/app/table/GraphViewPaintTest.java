/*
 * Paints a GraphView into a 200 by 200 ARGB image and checks single pixels: FILL inside nodes,
 * white background, black edges and selection marks. Further tests cover the mapping through view
 * point and zoom, the level threshold and the sloppy rendering hint, and the order in which
 * LayerFilter returns items. They also cover GraphPainter's grouping calls per nesting level and
 * drawables painted over the graph. Colours are compared without alpha through rgb.
 */
package app.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.table.hierarchy.HierarchyManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class GraphViewPaintTest {
    /**
     * A green unlike black or white, so fill pixels cannot be mistaken for background or lines.
     */
    static final Color FILL = new Color(10, 200, 30);

    static BufferedImage render(GraphView view) {
        // The view is sized to match the image before painting, and each call paints into a new
        // image.
        view.setSize(200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        view.paint(g);
        g.dispose();
        return img;
    }

    static Node node(Graph g, double x, double y) {
        Node n = g.createNode();
        g.getNodeView(n).setFrame(x, y, 40, 40);
        g.getNodeView(n).setFillColor(FILL);
        return n;
    }

    static int rgb(BufferedImage img, int x, int y) {
        // Masking drops the alpha byte, so 0 means black and 0xffffff white.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void paintsNodesEdgesAndSelection() {
        Graph g = new Graph();
        Node a = node(g, 20, 20);
        Node b = node(g, 120, 20);
        Edge e = g.createEdge(a, b);
        // The edge leads from a, spanning 20 to 60, to b, spanning 120 to 160, by way of a bend at
        // (100, 150).
        g.getEdgeView(e).addPoint(100, 150);
        GraphView view = new GraphView(g);
        BufferedImage img = render(view);
        // (30, 30) is inside a and (15, 15) is 5 outside its corner.
        assertEquals(FILL.getRGB() & 0xffffff, rgb(img, 30, 30));
        assertEquals(0xffffff, rgb(img, 15, 15));
        assertEquals(0, rgb(img, 100, 150)); // the bend lies on the path

        g.setSelected(a, true);
        BufferedImage sel = render(view);
        // (18, 18), 2 outside a's corner, is white before selection and black after, while a's
        // inside keeps its colour.
        assertEquals(0xffffff, rgb(img, 18, 18));
        assertEquals(0, rgb(sel, 18, 18)); // a selection mark at the corner
        assertEquals(rgb(img, 30, 30), rgb(sel, 30, 30));
    }

    @Test
    public void aLoopWithoutBendsRunsBesideItsNode() {
        Graph g = new Graph();
        Node a = node(g, 60, 60);
        Edge e = g.createEdge(a, a);
        BufferedImage img = render(new GraphView(g));
        // a spans 60 to 100; (120, 60) is 20 right of its top-right corner and (100, 40) is 20
        // above it, both on the loop.
        assertEquals(0, rgb(img, 120, 60)); // out at the right
        assertEquals(0, rgb(img, 100, 40)); // back above
        assertTrue(g.getEdgeView(e).getMidpoint().getY() < 60); // the label's place
    }

    @Test
    public void viewPointAndZoomMapTheWorld() {
        Graph g = new Graph();
        node(g, 100, 100);
        GraphView view = new GraphView(g);
        view.setViewPoint(90, 90);
        view.setZoom(2);
        BufferedImage img = render(view);
        // Screen = (world - 90) * 2, so the node's corner (100, 100) appears at (20, 20) and it
        // fills to (100, 100), putting (25, 25) inside and (15, 15) outside. The visible rectangle
        // spans 200 / 2 = 100 world units from (90, 90).
        assertEquals(FILL.getRGB() & 0xffffff, rgb(img, 25, 25));
        assertEquals(0xffffff, rgb(img, 15, 15));
        assertEquals(new Rectangle(90, 90, 100, 100), view.getVisibleRect());
    }

    @Test
    public void belowTheThresholdNodesPaintWithoutLabels() {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        g.getNodeView(a).setFrame(0, 0, 80, 40);
        g.setNodeLabel(a, "WWWW");
        GraphView view = new GraphView(g);
        // At zoom 2 the 80 by 40 node covers 160 by 80 pixels.
        view.setZoom(2);
        assertTrue(countDark(render(view)) > 0);
        view.setLevelThreshold(3);
        // Below the threshold only the border remains, whose perimeter is 2 * 160 + 2 * 80 = 480
        // pixels, checked with a tolerance of 30.
        BufferedImage low = render(view);
        // only the border is dark: the label is left out
        assertEquals(countDark(low), 2 * 160 + 2 * 80, 30);
        BufferedImage sloppy = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D sg = sloppy.createGraphics();
        // With SLOPPY_RECT_PAINTING on, no black pixel is painted at all.
        sg.setRenderingHint(ViewHints.SLOPPY_RECT_PAINTING, PaintingMode.ON);
        view.paint(sg);
        assertEquals(0, countDark(sloppy));
    }

    static int countDark(BufferedImage img) {
        int n = 0;
        // Row and column 0 are skipped.
        for (int x = 1; x < 200; x++) for (int y = 1; y < 200; y++) if (rgb(img, x, y) == 0) n++;
        return n;
    }

    @Test
    public void layerFilterLeavesOutAndOrders() {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 50, 0);
        Edge e = g.createEdge(a, b);
        // b is hidden while its edge and a stay visible.
        g.getNodeView(b).setVisible(false);
        GraphPainter p = new GraphPainter();
        LayerFilter f = (LayerFilter) p.getHighLevelFilter();
        // By default the hidden b is left out and the edge comes before the node.
        assertEquals(List.of(e, a), list(f.iterator(g, 3)));
        f.setShown(true);
        assertEquals(List.of(e, a, b), list(f.iterator(g, 3)));
        // getCandidates returns the items of the previous line in reverse order.
        assertEquals(List.of(b, a, e), list(f.getCandidates(g, 3)));
        f.setHovered(true);
        // With hovered set, the nodes come before the edge.
        assertEquals(List.of(a, b, e), list(f.iterator(g, 3)));
        g.setSelected(a, true);
        f.setSelected(true);
        // With selected set, the selected a moves to the end.
        assertEquals(List.of(b, e, a), list(f.iterator(g, 3)));
        f.setFocused(true);
        // With focused set, only the selected a is returned.
        assertEquals(List.of(a), list(f.iterator(g, 3)));
        g.setNodeLabel(a, "x");
        // With 0x11 in place of 3, a's label follows a.
        assertEquals(List.of(a, g.getNodeView(a).getLabel(0)), list(f.iterator(g, 0x11)));
    }

    static List<Object> list(Iterator it) {
        List<Object> l = new ArrayList<>();
        it.forEachRemaining(l::add);
        return l;
    }

    @Test
    public void levelsGroupTheItemsByNesting() {
        Graph g = new Graph();
        Node group = node(g, 0, 0);
        Node inner = node(g, 10, 10);
        Node top = node(g, 100, 0);
        new HierarchyManager(g).setParent(inner, group);
        List<String> calls = new ArrayList<>();
        // Overriding the three hooks records the order of calls instead of painting.
        GraphPainter p = new GraphPainter() {
            protected void startGroup(Graphics2D gr, int level, boolean focus) {
                calls.add("start" + level);
            }

            protected void endGroup(Graphics2D gr, int level, boolean focus) {
                calls.add("end" + level);
            }

            protected void paintNodeBody(Graphics2D gr, int level, Config2 v) {
                calls.add("node" + level);
            }
        };
        p.setPlainVisible(true);
        GraphView view = new GraphView(g);
        view.setViewMode(p);
        render(view);
        // Level 1 holds group and top in one bracket; inner, nested in group, is painted at level
        // 2 in a bracket after it.
        assertEquals(List.of("start1", "node1", "node1", "end1", "start2", "node2", "end2"), calls);
        assertEquals(2, p.nodeLevel(g, inner));
        assertEquals(1, p.nodeLevel(g, top));
    }

    @Test
    public void drawablesPaintOverTheGraph() {
        Graph g = new Graph();
        GraphView view = new GraphView(g);
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D rg = red.createGraphics();
        rg.setColor(Color.RED);
        rg.fillRect(0, 0, 10, 10);
        LayerOwner layers = new LayerOwner();
        layers.setOrigin(new Point(50, 50));
        layers.setOffset(10, 0);
        layers.addLayer((owner, origin) -> new ImagePainter(red, new Rectangle((int) origin.x, (int) origin.y, 10, 10)));
        view.addDrawable(layers.getPainter());
        // The painter's bounds are the origin (50, 50) shifted by the offset (10, 0).
        assertEquals(new Rectangle(60, 50, 10, 10), layers.getPainter().getBounds());

        SimpleNode template = new SimpleNode();
        // A SimpleNode serves as the graph for the template nodes at (0, 120) and (100, 120),
        // whose edge runs along y 140 between x 40 and 100.
        Node a = node(template, 0, 120);
        Node b = node(template, 100, 120);
        template.createEdge(a, b);
        view.addDrawable(template);
        Graph other = new Graph();
        Edge e = other.createEdge(node(other, 0, 0), node(other, 150, 0));
        // The edge view of a second graph is painted through a ViewPainter, and its line runs
        // along y 20 between x 40 and 150.
        ViewPainter vp = new ViewPainter(other.getEdgeView(e));
        other.getEdgeView(e).setFullPaint(false);
        view.addDrawable(vp);

        BufferedImage img = render(view);
        // (65, 55) lies in the red image and (10, 130) in the template's first node.
        assertEquals(0xff0000, rgb(img, 65, 55));
        assertEquals(FILL.getRGB() & 0xffffff, rgb(img, 10, 130));
        assertEquals(0, rgb(img, 70, 140)); // the template's edge
        assertEquals(0, rgb(img, 100, 20)); // the edge view's path
        // Painting leaves the edge view's full-paint setting off, as it was set.
        assertFalse(other.getEdgeView(e).isFullPaint());
    }
}
