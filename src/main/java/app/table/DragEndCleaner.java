package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

// Clears the pending value of the drag/drop support when the drag
// that was started for it ends.
class DragEndCleaner extends DragSourceAdapter {
    
    /**
     * Cleared only if the pending value is still the one from this drag's start, so a newer value
     * is kept.
     */
    public void dragDropEnd(final DragSourceDropEvent event) { 
        if (DragDropSupport.pending(support) == target) {
            DragDropSupport.setPending(support, null);
            DragDropSupport.setPending(support, null);
        } 
    }

    /**
     * pending is the value that was pending when the drag started.
     */
    DragEndCleaner(DragDropSupport support, Config2 pending) {
        this.support = support;
        target = pending;
    }
    
    // The parent support.
    private final DragDropSupport support;
    
    // The value that was pending when the drag started.
    private final Config2 target;
}
