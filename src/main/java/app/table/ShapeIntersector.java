package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Tests a shape against a drag target in a given context.
 * 
 */
public interface ShapeIntersector {
	public boolean intersects(EdgeView view, Context vCtx,
			GeneralPath p, Rectangle2D bounds, boolean selected);
}
