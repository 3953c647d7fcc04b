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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
