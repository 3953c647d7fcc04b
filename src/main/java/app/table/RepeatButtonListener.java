/*
 * Makes a button repeat its action while held down. A press starts a Swing Timer that fires the
 * action after an initial delay and then at a fixed interval, and a release stops it. The delays
 * start at 300 and 60 milliseconds, and on each press either can be overridden by a Number client
 * property on the owner under its key. A click also invokes the action once directly, with a null
 * event.
 */
package app.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Listens for press and release events on a button and modifies a 
 * swing timer to trigger repeatedly.
 * 
 */
class RepeatButtonListener implements MouseListener {
	
	Timer repeatTimer;
	
	private final int delay;
	
	private final int initialDelay;
	
	private final String delayKey;
	
	private final String initialDelayKey;
	
	private final RepeatButton owner;
	
	private final Action action;

	public RepeatButtonListener(RepeatButton owner, Action action) {
		this(owner, action, null, null);
	}
	
	public RepeatButtonListener(RepeatButton owner, Action action,
			String aDelayKey, String aInitialDelayKey) {
		this.owner = owner;
		delay = 60;
		initialDelay = 300;
		
		this.action = action;
		delayKey = aDelayKey;
		initialDelayKey = aInitialDelayKey;
		repeatTimer = new Timer(delay, action);
		repeatTimer.setInitialDelay(initialDelay);
	}

	public void mouseEntered(MouseEvent e) {
		// do nothing //
	}
	
	public void mouseExited(MouseEvent e) {
		// do nothing //
	}

	public void mousePressed(MouseEvent e) {

		// A null or blank key skips the lookup. A missing or non-Number value leaves the timer's
		// current delay, which may still be one set by an earlier press.
		if ((delayKey != null) && (delayKey.trim().length() > 0)) {
			Object delayFromClient = owner.getClientProperty(delayKey);
			if (delayFromClient != null) {
				if (delayFromClient instanceof Number)
					repeatTimer.setDelay(((Number)delayFromClient).intValue());
			}
		}
		if ((initialDelayKey != null) && (initialDelayKey.trim().length() > 0)) {
			Object initialDelayFromClient = owner.getClientProperty(initialDelayKey);
			if (initialDelayFromClient != null) {
				if (initialDelayFromClient instanceof Number)
					repeatTimer.setInitialDelay(((Number)initialDelayFromClient).intValue());
			}
		}
		repeatTimer.start();
	}

	public void mouseClicked(MouseEvent e) {
		action.actionPerformed(null);
	}

	public void mouseReleased(MouseEvent e) {
		repeatTimer.stop();
	}
}
