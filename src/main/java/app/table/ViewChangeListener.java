package app.table;

/**
*  Listener that is notified when the current view changes.
*/
public interface ViewChangeListener {

	/**
	* Will be called if the current view changes.
	* @param newSource the new current view
	*/
	public void currentViewChanged(RenderItem newSource);
}
