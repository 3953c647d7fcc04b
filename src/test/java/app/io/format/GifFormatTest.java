/*
 * Builds a two-node graph with one edge, writes it through GifFormat into memory, and decodes the
 * bytes with ImageIO. It then checks the image size, a transparent corner pixel and an opaque red
 * pixel inside the filled node.
 */
package app.io.format;

import static org.junit.Assert.assertEquals;

import app.graph.Node;
import app.table.Graph;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GifFormatTest {
    @Test
    public void writesTheDrawingWithATransparentBackground() throws IOException {
        Graph g = new Graph();
        Node a = g.createNode();
        g.getNodeView(a).setFrame(100, 50, 60, 30);
        g.getNodeView(a).setFillColor(Color.RED);
        Node b = g.createNode();
        g.getNodeView(b).setFrame(200, 150, 60, 30);
        g.createEdge(a, b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GifFormat().write(g, out);

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        // bounds 100..260 x 50..180, plus a margin of 10 on every side
        assertEquals(180, img.getWidth());
        assertEquals(150, img.getHeight());
        // Shifting right by 24 leaves only the alpha byte, and 0 means fully transparent; pixel
        // 2,2 lies inside the 10-wide margin where nothing is drawn.
        assertEquals(0, img.getRGB(2, 2) >>> 24);
        // The image origin is drawing point 90,40, the bounds minus the margin, so pixel 30,25 is
        // drawing point 120,65, inside node a's frame 100..160 by 50..80; 0xffff0000 is opaque
        // red.
        assertEquals(0xffff0000, img.getRGB(30, 25));
    }
}
