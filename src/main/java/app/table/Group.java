package app.table;

import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeSet;

/**
 * A port of a node: a place on the node, as an offset from its centre, where edges may end.
 */
public class Group {
    Config2 nodeView;
    private double offsetX;
    private double offsetY;
    private boolean selected;

    public Group() {
    }

    public Group(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** The view of the node that owns the port, or null while it is unattached. */
    public Config2 getNodeConfig() {
        return nodeView;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public Point getLocation() {
        return new Point(nodeView.getCenterX() + offsetX, nodeView.getCenterY() + offsetY);
    }

    /** The port's 4 by 4 box around its location. */
    public app.geom.BoundsBox getBox() {
        Point p = getLocation();
        return new app.geom.BoundsBox(p.x - 2, p.y - 2, 4, 4);
    }

    public boolean contains(double x, double y) {
        app.geom.BoundsBox b = getBox();
        return b.getX() <= x && x <= b.getX() + b.getWidth() && b.getY() <= y && y <= b.getY() + b.getHeight();
    }

    /** The node port that the edge's source (or else target) end is bound to, or null. */
    public static Group find(Graph graph, app.graph.Edge edge, boolean atSource) {
        EdgeView view = graph.getEdgeView(edge);
        return atSource ? sourceData(view) : targetData(view);
    }

    public static Group sourceData(EdgeView view) {
        return view.getSourceGroup();
    }

    public static Group targetData(EdgeView view) {
        return view.getTargetGroup();
    }

    /** Binds the view's source end to the port; null unbinds it. */
    public static void setSourceData(Group port, EdgeView view) {
        view.setSourceGroup(port);
    }

    public static void setTargetData(Group port, EdgeView view) {
        view.setTargetGroup(port);
    }

    /** An end port that puts an edge end on the node port. */
    public static Bend portOf(Group port) {
        return new Bend(port.offsetX, port.offsetY);
    }

    /** Moves the node port to where the end port puts its edge end. */
    public static void setPort(Group port, Bend endPort) {
        port.setOffset(endPort.getOffsetX(), endPort.getOffsetY());
    }

    /** The edges whose source end is bound to this port. */
    public EdgeCursor sourceEdges() {
        return boundEdges(true);
    }

    /** The edges whose target end is bound to this port. */
    public EdgeCursor targetEdges() {
        return boundEdges(false);
    }

    /** The edges bound to this port at their source end, then those bound at their target end. */
    public EdgeCursor edges() {
        NodeSet all = new NodeSet(sourceEdges());
        all.addAll(new NodeSet(targetEdges()));
        return all.cursor();
    }

    private EdgeCursor boundEdges(boolean atSource) {
        Node node = nodeView.getNode();
        NodeSet bound = new NodeSet();
        for (EdgeCursor ec = atSource ? node.outEdges() : node.inEdges(); ec.ok(); ec.next()) {
            if (find((Graph) node.getGraph(), ec.edge(), atSource) == this) {
                bound.add(ec.edge());
            }
        }
        return bound.cursor();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
