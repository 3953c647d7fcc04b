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
        if (DragDropSupport.pending(this$0) == target) {
            DragDropSupport.setPending(this$0, null);
            DragDropSupport.setPending(this$0, null);
        } 
    }

    /**
     * id is the value that was pending when the drag started.
     */
    DragEndCleaner(DragDropSupport dragdropsupport, Config2 id) {
        this$0 = dragdropsupport;
        target = id;
    }
    
    // The parent support.
    private final DragDropSupport this$0;
    
    // The value that was pending when the drag started.
    private final Config2 target;
}
