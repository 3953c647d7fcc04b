/*
 * Ends a temporary mouse recording when its popup closes. As the popup becomes invisible, it
 * unregisters itself and removes the owner's mouse recorder from the owner's canvas, as a motion
 * listener, a mouse listener or both, according to the flags.
 */
package app.table;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuRecorder implements PopupMenuListener {
	
	private final JPopupMenu popup; 
	private final boolean recordMotion;
	private final boolean recordMouse;

	private final GraphView owner;

	PopupMenuRecorder(GraphView owner, JPopupMenu popup, boolean recordMotion, boolean recordMouse) {
		this.owner = owner;
		this.popup = popup;
		this.recordMotion = recordMotion;
		this.recordMouse = recordMouse;
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		// unused
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Unregistering here means this cleanup runs only for the showing it was added for.
		popup.removePopupMenuListener(this);
		if(recordMotion) {
			GraphView.getCanvas(owner).removeMouseMotionListener(GraphView.getMouseRecorder(owner));
		}
		if(recordMouse) {
			GraphView.getCanvas(owner).removeMouseListener(GraphView.getMouseRecorder(owner));
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// unused
	}
}
