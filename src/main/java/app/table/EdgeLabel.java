package app.table;

import app.geom.Point;

/**
 * A bend of an edge: a point its path runs through.
 */
public class EdgeLabel {
    private final EdgeView view;
    private double x;
    private double y;
    private boolean selected;

    public EdgeLabel(EdgeView view, double x, double y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    public EdgeView getView() {
        return view;
    }

    public app.graph.Edge getEdge() {
        return view.edge();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Point getLocation() {
        return new Point(x, y);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
        view.invalidatePath();
    }

    /** Whether the point lies on the bend's 6 by 6 mark. */
    public boolean contains(double px, double py) {
        return Math.abs(px - x) <= 3 && Math.abs(py - y) <= 3;
    }

    /** Whether the bend lies in the rectangle. */
    public boolean intersects(double rx, double ry, double rw, double rh) {
        return rx <= x && x <= rx + rw && ry <= y && y <= ry + rh;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
