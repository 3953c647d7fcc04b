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

	private final PopupInputMode owner;

	PopupVisibilityListener(PopupInputMode owner) {
		this.owner = owner;
	}
	
	public void popupMenuCanceled(PopupMenuEvent e) {}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		PopupInputMode.setReleaseAction(owner, null);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		((JPopupMenu)e.getSource()).removePopupMenuListener(this);
		PopupInputMode.setReleaseAction(owner, new PopupCloseTask(this));
		// The close task runs later on the event dispatch thread, after the current hide event has
		// been handled.
		SwingUtilities.invokeLater(PopupInputMode.getReleaseAction(owner));
	}

	static PopupInputMode getOwner(PopupVisibilityListener listener) {
		return listener.owner;
	}

}
