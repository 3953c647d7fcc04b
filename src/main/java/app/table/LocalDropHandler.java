package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop handler for processing local drops.
 */
final class LocalDropHandler extends TransferableExtractor {

    /**
     * Never accepts drag-over; drags and drops are judged only by the local flavors.
     */
    public boolean acceptsDragOver(DropTargetDragEvent event) {
        return false;
    }

    public boolean isDragAllowed(final DropTargetDragEvent event) {
        // Drag and drop use the same flavor set, so an allowed drag is also an allowed drop.
        return DragDropSupport.matches(event, DragDropSupport.localFlavors());
    }
    
    public boolean isDropAllowed(final DropTargetDropEvent event) {
        return DragDropSupport.matches(event, DragDropSupport.localFlavors());
    }
    
    protected Object convert(Transferable origin) {
        return support.convertLocal(origin);
    }    

    // The parent drag/drop support.
    private final DragDropSupport support;    

    // Creates a new local drop handler for the given support.
    private LocalDropHandler(DragDropSupport support) {
        this.support = support;
    }

    /**
     * Only the support is kept; the access argument is not used.
     */
    LocalDropHandler(DragDropSupport support, DragDropAccess access) {
        this(support);
    }
}
