package app.table;

import java.util.EventListener;

/**
 * Defines the interface for all objects that are interested to observe changes
 * in the state selection of the items in the graph.
 */
public interface SelectionListener extends EventListener {
    /**
     * Event handler invoked when the selection changes.
     */
    public void onGraph2DSelectionEvent(SelectionEvent e);
}
