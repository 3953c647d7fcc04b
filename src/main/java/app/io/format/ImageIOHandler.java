package app.io.format;

import app.table.Graph;
import app.table.GraphView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports the drawing of a graph as an image: the graph's bounding box plus a margin on each
 * side, painted by a view of the graph at zoom 1. Images cannot be read.
 */
public abstract class ImageIOHandler extends IOHandler {
    private int margin = 10;

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void read(Graph graph, InputStream in) throws IOException {
        throw new IOException(getFormatName() + " cannot be read");
    }

    public void write(Graph graph, OutputStream out) throws IOException {
        GraphView canvas = createCanvas(graph);
        Rectangle box = graph.getBoundingBox();
        int width = Math.max(0, box.width) + 2 * margin;
        int height = Math.max(0, box.height) + 2 * margin;
        canvas.setSize(width, height);
        canvas.setViewPoint(box.x - margin, box.y - margin);
        BufferedImage img = createImage(width, height);
        Graphics2D g = img.createGraphics();
        canvas.paint(g);
        g.dispose();
        writeImage(img, out);
    }

    /** The view that paints the image. */
    public GraphView createCanvas(Graph graph) {
        return new GraphView(graph);
    }

    protected BufferedImage createImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    protected abstract void writeImage(BufferedImage img, OutputStream out) throws IOException;
}
