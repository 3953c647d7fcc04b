package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A drop handler for processing remote drops.
 */
final class RemoteDropHandler extends TransferableExtractor {

    /**
     * Never accepts drag-over; drags and drops are judged only by the remote flavors.
     */
    public boolean acceptsDragOver(DropTargetDragEvent event) {
        return false;
    }

    public boolean isDragAllowed(final DropTargetDragEvent event) {
        // Drag and drop use the same flavor set, so an allowed drag is also an allowed drop.
        return DragDropSupport.matches(event, DragDropSupport.remoteFlavors());
    }
    
    public boolean isDropAllowed(final DropTargetDropEvent event) {
        return DragDropSupport.matches(event, DragDropSupport.remoteFlavors());
    }
    
    protected Object convert(Transferable origin) {
        return support.convertRemote(origin);
    }

    // The parent drag/drop support.
    private final DragDropSupport support;
    
    // Creates a new remote drop handler for the given support.
    private RemoteDropHandler(final DragDropSupport ddsupport) {
        support = ddsupport;
    }

    /**
     * Only the support is kept; the access argument is not used.
     */
    RemoteDropHandler(DragDropSupport ddsupport, DragDropAccess access) {
        this(ddsupport);
    }
}
