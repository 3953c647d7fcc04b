package app.table;

import java.awt.Graphics2D;

/**
 * Paints the body of each item, through the hooks of its {@link GraphPainter}.
 */
class PlainPainter implements PathPainter {
    private final GraphPainter painter;

    PlainPainter(GraphPainter painter, Object unused) {
        this.painter = painter;
    }

    public void paint(Graphics2D g, int level, EdgeView view) {
        painter.paintEdgeBody(g, level, view);
    }

    public void paint(Graphics2D g, int level, Config2 view) {
        painter.paintNodeBody(g, level, view);
    }
}
