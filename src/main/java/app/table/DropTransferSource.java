package app.table;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Judges the drags and drops of one kind of transfer and takes the dragged template out of them.
 */
interface DropTransferSource {
    /** Whether the template is taken out of the drag while it passes over the view. */
    boolean acceptsDragOver(DropTargetDragEvent event);

    boolean isDragAllowed(DropTargetDragEvent event);

    boolean isDropAllowed(DropTargetDropEvent event);

    Object extractFromDrag(DropTargetDragEvent event);

    Object extractFromDrop(DropTargetDropEvent event);
}
