/*
 * Renders a folder node whose inner graph is drawn scaled inside its frame, then checks pixel
 * colours. The helpers build a green-filled folder at (20,20), 200 by 110, holding one red inner
 * node, and paint the view into a 240 by 240 image. The tests check where red and fill show for
 * different inner sizes, a detail threshold and clipping.
 */
package app.table;

import static org.junit.Assert.assertEquals;

import app.graph.Node;
import app.table.hierarchy.HierarchyManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ScaledNodeTest {
    static final int RED = 0xff0000;
    static final int FILL = 0x0ac81e;

    /** A view of a folder node at (20,20), 200 by 110, whose inner graph holds one red node of the given size. */
    static GraphView folder(ScaledNode folder, double innerWidth, double innerHeight) {
        Graph g = new Graph();
        Node n = g.createNode(folder);
        folder.setFrame(20, 20, 200, 110);
        folder.setFillColor(new Color(FILL));
        Graph inner = new Graph();
        inner.getNodeView(inner.createNode()).setFrame(0, 0, innerWidth, innerHeight);
        inner.getNodeView(inner.firstNode()).setFillColor(Color.RED);
        // Attaching the inner graph through the hierarchy manager gives the folder its content to
        // draw.
        new HierarchyManager(g).setInnerGraph(n, inner);
        return new GraphView(g);
    }

    static BufferedImage render(GraphView view) {
        view.setSize(240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        view.paint(g);
        g.dispose();
        return img;
    }

    static int rgb(BufferedImage img, int x, int y) {
        // The mask drops the alpha byte so the result compares directly with RED and FILL.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void theInnerNodeAppearsScaledInsideTheFrame() {
        // 400 by 200 into the 180 by 90 left inside the pad: scale 0.45, from (30,30) to (210,120)
        BufferedImage img = render(folder(new ScaledNode(), 400, 200));
        assertEquals(RED, rgb(img, 120, 75));
        // (33,33) lies just inside the scaled area that starts at (30,30), while (26,26) lies in
        // the 10 pixel pad and shows the fill.
        assertEquals(RED, rgb(img, 33, 33));
        assertEquals(FILL, rgb(img, 26, 26));
        // y = 125 is below the scaled content, which ends at 120, but still inside the frame,
        // which ends at 130.
        assertEquals(FILL, rgb(img, 120, 125));
    }

    @Test
    public void farBelowTheDetailLevelOnlyTheFrameIsPainted() {
        // scale 0.18: at zoom 1 and threshold 1 even 4 times the scale stays below the threshold
        GraphView view = folder(new ScaledNode(), 1000, 500);
        view.setLevelThreshold(1);
        // At the centre (120,75) the frame fill shows instead of the red inner node.
        assertEquals(FILL, rgb(render(view), 120, 75));
    }

    @Test
    public void theClipIsTheAreaTheContentIsFittedInto() {
        ScaledNode node = new ScaledNode();
        node.setClipToBounds(true);
        BufferedImage img = render(folder(node, 180, 90));
        // 180 by 90 fits the inner area at scale 1, from (30,30) to (210,120), so (205,115) is
        // inside the clip and stays red.
        assertEquals(RED, rgb(img, 205, 115));
    }
}
