package app.table;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints the background of a {@link GraphView} in one colour; its alpha is kept, so a colour
 * with alpha 0 leaves the background transparent.
 */
public class BackgroundRenderer {
    private final GraphView view;
    private Color color = Color.WHITE;

    public BackgroundRenderer(GraphView view) {
        this.view = view;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Fills the whole view, in view coordinates. */
    public void paint(Graphics2D g) {
        g.setColor(color);
        g.fillRect(0, 0, view.getWidth(), view.getHeight());
    }
}
