package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Clears the dragged state of the controller once the drag of the
 * originating edge view ends.
 */
class DropCompletionListener extends DragSourceAdapter {

	private final EdgeView target;
	private final DragController controller;

	DropCompletionListener(
		DragController yController, EdgeView originator)
	{
		controller = yController;
		target = originator;
	}
	
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Only a drag of this listener's own edge view clears the dragged state. If another view
		// is now dragged, nothing changes.
		if(DragController.getDragged(controller) != target) return;

		DragController.setDragged(controller, null); DragController.setDragged(controller, null);
	}
	
}
