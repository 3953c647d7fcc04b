package app.table;

import app.geom.Point;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
