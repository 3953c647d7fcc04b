package app.table;

import java.awt.Shape;

/**
 * Provides the shapes of a cell object for a given context.
 */
public interface CellShapeSource {

	/**
	 * Returns the bounds shape for the given context.
	 */
	public Shape getBoundsShape(Config2 context);
	
	/**
	 * Returns the anchor shape for the given context.
	 */
	public Shape getAnchorShape(Config2 context);
	
}
