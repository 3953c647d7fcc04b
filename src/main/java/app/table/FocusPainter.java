package app.table;

import java.awt.Graphics2D;

/**
 * Paints each item in low detail, through the hooks of its {@link GraphPainter}.
 */
class FocusPainter implements PathPainter {
    private final GraphPainter painter;

    FocusPainter(GraphPainter painter, Object unused) {
        this.painter = painter;
    }

    public void paint(Graphics2D g, int level, EdgeView view) {
        painter.paintEdgeHighlight(g, level, view);
    }

    public void paint(Graphics2D g, int level, Config2 view) {
        painter.paintNodeHighlight(g, level, view);
    }
}
