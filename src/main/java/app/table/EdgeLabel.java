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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
