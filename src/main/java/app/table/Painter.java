package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself and knows its bounds.
 */
public interface Painter {
    void paint(Graphics2D g);

    Rectangle getBounds();
}
