package app.table;

/**
 * Locates the handle of an item at a given location.
 * 
 */
public interface HandleLocator {
	
    /**
     * Returns the handle of the given item at the given location.
     * @param item the item
     * @param x the x coordinate
     * @param y the y coordinate
     * @return a code representing the handle
     */
	public byte getHandleAt(Config2 item, 
		double x, double y);
}
