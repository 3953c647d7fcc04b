package app.chart;

import app.geom.BoundsBox;
import app.geom.Point;
import app.graph.Document2;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeData;

import java.util.List;

/**
 * The layout graph: a graph whose nodes have boxes and whose edges have end points (relative to
 * the centres of their end nodes) and bends. Subclasses keep the geometry; everything else here
 * is derived from their six accessors.
 */
public abstract class LayoutGraph extends Document2 implements app.layout.DataProvider {
    public abstract BoundsBox getNodeBounds(Node node);

    public abstract void setNodeBounds(Node node, double x, double y, double width, double height);

    /** The source end, relative to the source node's centre. */
    public abstract Point getSourcePoint(Edge edge);

    public abstract void setSourcePoint(Edge edge, Point point);

    /** The target end, relative to the target node's centre. */
    public abstract Point getTargetPoint(Edge edge);

    public abstract void setTargetPoint(Edge edge, Point point);

    /** The bends, from source to target. */
    public abstract List<Point> getPoints(Edge edge);

    public abstract void setPoints(Edge edge, List<Point> points);

    public double getX(Node node) {
        return getNodeBounds(node).getX();
    }

    public double getY(Node node) {
        return getNodeBounds(node).getY();
    }

    public double getWidth(Node node) {
        return getNodeBounds(node).getWidth();
    }

    public double getHeight(Node node) {
        return getNodeBounds(node).getHeight();
    }

    public double getCenterX(Node node) {
        BoundsBox b = getNodeBounds(node);
        return b.getX() + b.getWidth() / 2;
    }

    public double getCenterY(Node node) {
        BoundsBox b = getNodeBounds(node);
        return b.getY() + b.getHeight() / 2;
    }

    /** The top left corner of the node's box. */
    public Point getLocation(Node node) {
        return new Point(getX(node), getY(node));
    }

    public Point getCenter(Node node) {
        return new Point(getCenterX(node), getCenterY(node));
    }

    public void setCenter(Node node, double x, double y) {
        BoundsBox b = getNodeBounds(node);
        setNodeBounds(node, x - b.getWidth() / 2, y - b.getHeight() / 2, b.getWidth(), b.getHeight());
    }

    public void setCenter(Node node, Point center) {
        setCenter(node, center.x, center.y);
    }

    public void setLocation(Node node, double x, double y) {
        BoundsBox b = getNodeBounds(node);
        setNodeBounds(node, x, y, b.getWidth(), b.getHeight());
    }

    /** The source end in world coordinates. */
    public Point getSourcePointAbs(Edge edge) {
        Point p = getSourcePoint(edge);
        return new Point(getCenterX(edge.sourceNode()) + p.x, getCenterY(edge.sourceNode()) + p.y);
    }

    /** The target end in world coordinates. */
    public Point getTargetPointAbs(Edge edge) {
        Point p = getTargetPoint(edge);
        return new Point(getCenterX(edge.targetNode()) + p.x, getCenterY(edge.targetNode()) + p.y);
    }

    /** The layout of the nodes and edges, which this graph keeps itself. */
    public LayoutGraph getLayout() {
        return this;
    }

    /** The edge's layout, read live from this graph. */
    public EdgeData getEdgeData(Edge edge) {
        return new EdgeData(this, edge);
    }

    public app.layout.NodeData getNodeData(Object node) {
        return new app.layout.NodeData(this, (Node) node);
    }

    public EdgeData getEdgeData(Object edge) {
        return getEdgeData((Edge) edge);
    }

    /** The layout graph keeps no ports, so a node has none. */
    public app.layout.NodePortData[] getNodePorts(Object node) {
        return new app.layout.NodePortData[0];
    }

    /** The layout graph keeps no ports, so an edge has none. */
    public app.layout.EdgePortData[] getEdgePorts(Object edge) {
        return new app.layout.EdgePortData[0];
    }

    /** The smallest rectangle that holds every node box and every edge's ends and bends. */
    public java.awt.Rectangle getBounds() {
        java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(0, 0, -1, -1);
        for (app.graph.NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            BoundsBox b = getNodeBounds(nc.node());
            add(r, new Point(b.getX(), b.getY()));
            add(r, new Point(b.getX() + b.getWidth(), b.getY() + b.getHeight()));
        }
        for (app.graph.EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            add(r, getSourcePointAbs(ec.edge()));
            for (Point p : getPoints(ec.edge())) {
                add(r, p);
            }
            add(r, getTargetPointAbs(ec.edge()));
        }
        return r.width < 0 ? new java.awt.Rectangle(0, 0, -1, -1) : r.getBounds();
    }

    private static void add(java.awt.geom.Rectangle2D.Double r, Point p) {
        if (r.width < 0) r.setRect(p.x, p.y, 0, 0); else r.add(p.x, p.y);
    }
}
