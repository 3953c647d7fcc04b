package app.table;

import app.geom.Shape;

/**
 * Provides the shapes of a cell object for a given context.
 */
public interface CellShapeSource {

	/**
	 * Returns the bounds shape for the given context.
	 */
	public Shape getBoundsShape(LayoutDebugFlags context);
	
	/**
	 * Returns the anchor shape for the given context.
	 */
	public Shape getAnchorShape(LayoutDebugFlags context);
	
}
