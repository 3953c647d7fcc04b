package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

import app.geom.Point;
import app.graph.Edge;

final class WeakNodePainter implements Painter {
	/**
	 * Graph and edge are held weakly so this painter does not keep them alive; once either is
	 * gone, nothing is painted and bounds are empty.
	 */
	private WeakReference nodeRef;
	private WeakReference modelRef;
	private Point layout;
	private final HierarchyEdgeRouter router;
	
	private WeakNodePainter(HierarchyEdgeRouter router) {
		super();
		this.router = router;
	}

	public void paint(Graphics2D g) {
		drawNode(g, getNode(), getModel());
	}
	
	private void drawNode(Graphics2D g, Graph graph, Edge model) {
		if(graph != null && model != null) {
			router.paintPreview(g, graph.getEdgeView(model), layout);
		}
	}

	public Rectangle getBounds() {
		return computeBounds(getNode(), getModel());
	}
	
	private Rectangle computeBounds(Graph graph, Edge model) {
		if(graph != null && model != null) {
			return router.getBounds(graph.getEdgeView(model), layout);
		}
		// Width and height of -1 mark empty bounds.
		return new Rectangle(0, 0, -1, -1);
	}
	
	/**
	 * A null argument clears that reference; the layout point is held strongly.
	 */
	void setReferences(Graph graph, Edge model, Point layout) {
		nodeRef = graph == null ? null : new WeakReference(graph);
		modelRef = model == null ? null : new WeakReference(model);
		this.layout = layout;
	}
	
	private Graph getNode() {
		return nodeRef == null ? null : (Graph) nodeRef.get(); 
	}
	
	private Edge getModel() {
		return modelRef == null ? null : (Edge) modelRef.get();
	}

	WeakNodePainter(HierarchyEdgeRouter router, RouterAccess access) {
		this(router);
	}
}
