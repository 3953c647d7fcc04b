package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Clears the dragged state of the controller once the drag of the
 * originating edge view ends.
 */
class DropCompletionListener extends DragSourceAdapter {

	private final EdgeView target;
	private final DragDropSupport controller;

	DropCompletionListener(
		DragDropSupport controller, EdgeView originator)
	{
		this.controller = controller;
		target = originator;
	}
	
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Only a drag of this listener's own edge view clears the dragged state. If another view
		// is now dragged, nothing changes.
		if(DragDropSupport.pending(controller) != target) return;

		DragDropSupport.setPending(controller, null); DragDropSupport.setPending(controller, null);
	}
	
}
