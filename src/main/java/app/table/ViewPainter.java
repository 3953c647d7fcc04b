/*
 * Paints an edge view with full painting forced on for the duration of each call, and reports its
 * bounds through one reused rectangle.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Delegates painting and bounds calculation to a drag target, temporarily
 * switching it to full painting.
 * 
 */
final class ViewPainter implements Painter {
	private final EdgeView component;
	private final Rectangle boundsCache;
	
	ViewPainter(EdgeView view) {
		component = view;
		boundsCache = new Rectangle();
	}

	public void renderPlain(Graphics2D g) {
		boolean full = component.isFullPaint();
		component.setFullPaint(true);
		component.renderPlain(g);
		// Restoring the previous flag leaves the view's own painting mode unchanged after the
		// call.
		component.setFullPaint(full);
	}

	public void paint(Graphics2D g) {
		boolean full = component.isFullPaint();
		component.setFullPaint(true);
		component.paint(g);
		component.setFullPaint(full);
	}

	public Rectangle getBounds() {
		// The same Rectangle is returned on every call. Width and height are reset to -1 before
		// addBounds, while x and y keep their previous values.
		boundsCache.width = boundsCache.height = -1;
		component.addBounds(boundsCache);
		return boundsCache;
	}
}
