package app.table;

import java.awt.Graphics2D;

/**
 * How a {@link GraphView} paints its graph: {@link #paint} in full detail, {@link #paintFocus}
 * below the view's detail threshold.
 */
public interface ViewMode {
    void paint(Graphics2D g, Graph graph);

    void paintFocus(Graphics2D g, Graph graph);
}
