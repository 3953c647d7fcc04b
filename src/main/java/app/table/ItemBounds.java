/*
 * Presents an item's bounds as a Rectangle2D whose position and size are read live from the item
 * on every call, with no stored copy.
 */
package app.table;

import java.awt.geom.Rectangle2D;

final class ItemBounds extends Rectangle2D {
	
	private final Config2 item;
	
	protected ItemBounds(Config2 item) {
		this.item = item;
	}

	public Rectangle2D createIntersection(Rectangle2D r) {
		return null;
	}

	public Rectangle2D createUnion(Rectangle2D r) {
		return null;
	}

	public int outcode(double x, double y) {
		return 0;
	}

	/**
	 * This is ignored, so the bounds always follow the item and cannot be changed through this
	 * rectangle.
	 */
	public void setRect(double x, double y, double w, double h) {
		// do nothing
	}

	public double getHeight() {
		return item.getHeight();
	}

	public double getWidth() {
		return item.getWidth();
	}

	public double getX() {
		return item.getX();
	}

	public double getY() {
		return item.getY();
	}

	public boolean isEmpty() {
		return false;
	}
}
