package app.table;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Resets the pending task of the owner when the popup shows and schedules
 * a new one when it hides.
 */
class PopupVisibilityListener implements PopupMenuListener {

	private final PopupMenuOwner owner;

	PopupVisibilityListener(PopupMenuOwner yThis) {
		owner = yThis;
	}
	
	public void popupMenuCanceled(PopupMenuEvent e) {}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		PopupMenuOwner.setPendingTask(owner, null);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		((JPopupMenu)e.getSource()).removePopupMenuListener(this);
		PopupMenuOwner.setPendingTask(owner, new PopupCloseTask(this));
		// The close task runs later on the event dispatch thread, after the current hide event has
		// been handled.
		SwingUtilities.invokeLater(PopupMenuOwner.getPendingTask(owner));
	}

	static PopupMenuOwner getOwner(PopupVisibilityListener listener) {
		return listener.owner;
	}

}
