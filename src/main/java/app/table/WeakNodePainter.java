/*
 * Paints an edge preview through a router while holding the graph and edge only weakly, so the
 * painter does not keep them alive. setReferences stores the graph, the edge and a point. paint
 * and getBounds pass the edge's view and that point to the router. If either referent is null or
 * collected, paint draws nothing and getBounds returns an empty rectangle.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

import app.geom.Point;
import app.graph.Edge;

final class WeakNodePainter implements Painter {
	private WeakReference graphRef;
	private WeakReference edgeRef;
	private Point layout;
	private final HierarchyEdgeRouter router;
	
	private WeakNodePainter(HierarchyEdgeRouter router) {
		super();
		this.router = router;
	}

	public void paint(Graphics2D g) {
		// Each weak reference is read once and the result is passed on. The graph and edge
		// therefore cannot be collected between the null check and their use.
		drawPreview(g, getGraph(), getEdge());
	}
	
	private void drawPreview(Graphics2D g, Graph graph, Edge edge) {
		if(graph != null && edge != null) {
			router.paintPreview(g, graph.getEdgeView(edge), layout);
		}
	}

	public Rectangle getBounds() {
		return computeBounds(getGraph(), getEdge());
	}
	
	private Rectangle computeBounds(Graph graph, Edge edge) {
		if(graph != null && edge != null) {
			return router.getBounds(graph.getEdgeView(edge), layout);
		}
		return new Rectangle(0, 0, -1, -1);
	}
	
	void setReferences(Graph graph, Edge edge, Point layout) {
		graphRef = graph == null ? null : new WeakReference(graph);
		edgeRef = edge == null ? null : new WeakReference(edge);
		this.layout = layout;
	}
	
	private Graph getGraph() {
		return graphRef == null ? null : (Graph) graphRef.get(); 
	}
	
	private Edge getEdge() {
		return edgeRef == null ? null : (Edge) edgeRef.get();
	}

	WeakNodePainter(HierarchyEdgeRouter router, RouterAccess access) {
		this(router);
	}
}
