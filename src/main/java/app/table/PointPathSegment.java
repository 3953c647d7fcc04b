/*
 * Holds a single path point with its segment type: appendTo adds it to a GeneralPath as a move-to
 * or a line-to, and the copy and transform methods write the point into the caller's array and
 * return the type.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

final class PointPathSegment extends PathSegment {

	byte type;
	double x, y;

	public int getType() {
		return type;
	}

	public void appendTo(GeneralPath gp) {
		if (type == PathIterator.SEG_MOVETO) {
			gp.moveTo((float)x, (float)y);
			// A move-to ends here unless LayoutDebugFlags.debug is set, in which case a line-to
			// the same point follows.
			if(!LayoutDebugFlags.debug) return;
		}
		gp.lineTo((float)x, (float)y);
	}
	
	/**
	 * Only the first two slots are written, so the array must hold at least two values.
	 */
	public int copyCoords(double pt[]) {
		pt[0] = x;
		pt[1] = y;
		return type;
	}
	
	public int copyCoords(float pt[]) {
		pt[0] = (float)x;
		pt[1] = (float)y;
		return type;
	}

	int transformPoints(float pts[], AffineTransform trans) {
		pts[0] = (float)x;
		pts[1] = (float)y;
		// Transforms the one point in place, from and to the array's first two slots.
		trans.transform(pts, 0, pts, 0, 1);
		return type;
	}

	int transformPoints(double pts[], AffineTransform trans) {
		pts[0] = x;
		pts[1] = y;
		trans.transform(pts, 0, pts, 0, 1);
		return type;
	}

}
