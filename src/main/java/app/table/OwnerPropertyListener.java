/*
 * On each property change, refreshes the owner. If the owner has a graph listener and the old
 * value is a Graph, it first detaches that listener from the old graph and clears it.
 */
package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerPropertyListener implements PropertyChangeListener {
	
	private final GraphPanel owner;
	
	OwnerPropertyListener(GraphPanel owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {							
		if(GraphPanel.getGraphListener(owner) != null 
				&& evt.getOldValue() instanceof Graph) {
			((Graph) evt.getOldValue()).removeGraphListener(GraphPanel.getGraphListener(owner));
			GraphPanel.setGraphListener(owner, null);
		}
		
		owner.refresh();							
	}

}
