/*
 * Abstract link of a doubly linked path list; subclasses write their transformed coordinates into
 * an array and return the segment type.
 */
package app.table;

import java.awt.geom.AffineTransform;

abstract class PathSegment implements PathNode {

	PathSegment prev, next;

	abstract int transformPoints(float pts[], AffineTransform trans);

	abstract int transformPoints(double pts[], AffineTransform trans);

	public PathNode getPrev() { return prev; }

	public PathNode getNext() { return next; }

}
