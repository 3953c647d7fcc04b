/*
 * A graph used as a painter. It draws its first edge, then its first node over it, and uses its
 * bounding box as bounds.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class SimpleNode extends Graph implements Painter {
	
	public void paint(Graphics2D g) {
		getEdgeView(firstEdge()).paintDetailed(g);
		
		getNodeView(firstNode()).paintDetailed(g);
	}

	public Rectangle getBounds() {
		return getBoundingBox();
	}
	
}
