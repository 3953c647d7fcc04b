package app.table;

import java.awt.Rectangle;

/**
 * A view that shows a graph.
 */
public interface RenderItem {
    /** Brings the view up to date with its graph. */
    void commit();

    /** The part of the graph the view shows, in world coordinates. */
    Rectangle getVisibleRect();
}
