package app.table;

import app.geom.Box;
import app.geom.Point;

/**
 * Result of locating a point on a path: subpath index, position, distance,
 * closed flag, segment type, weight and the bounds of the located segment.
 */
public class CurvePoint {
	
	/**
	 * Move and line share their values (0 and 1) with PathIterator. SEG_CLOSE here is 2, while
	 * PathIterator.SEG_CLOSE is 4.
	 */
	public final static byte SEG_MOVETO = 0;
	public final static byte SEG_LINETO = 1;
	public final static byte SEG_CLOSE = 2;
	
    private final double position;
    private final double distance;
    private final double weight;
    private final int index;
    private final byte type;
    private final boolean closed;
    /**
     * Not final, and null until setBounds is called.
     */
    private Box bounds;

    CurvePoint(double aDistance, double aWeight) {
    	// Short form: index 0, position 0, open, and move-to type.
    	this(0, 0, aDistance, false, SEG_MOVETO, aWeight);
    }

    public CurvePoint(int index, double pos, double dist, boolean closed, byte segType, double segWeight) {
        this.index = index;
        position = pos;
        // Only the magnitude is kept, so a distance of -3.5 is stored as 3.5.
        distance = Math.abs(dist);
        this.closed = closed;
        type = segType;
        weight = segWeight;
    }

    /**
     * Returns the index of the subpath found.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the position on the path.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Returns the absolute distance to the subpath found.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Indicates whether the subpath found is closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns the type of the subpath, which is one of
     * {@link #SEG_MOVETO}, {@link #SEG_LINETO}, {@link #SEG_CLOSE}.
     */
    public byte getType() {
        return type;
    }

    /**
     * Returns the weight term of this point.
     */
    public double getWeight() {
    	return weight;
    }
    
    void setBounds(double x1, double y1, double x2, double y2) {
    	bounds = new Box(new Point(x1, y1), new Point(x2, y2));
    }
    /**
     * Returns the bounds of the located segment.
     */
    Box getBounds() {
    	return bounds;
    }
}
