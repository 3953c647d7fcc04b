package app.table;

/**
 * A label of an edge.
 */
public class Port extends LabelOwner {
    EdgeView view;

    public Port() {
    }

    public Port(String text) {
        setText(text);
    }

    /** The middle of the edge's path; further labels stack below the first. */
    protected java.awt.geom.Point2D getAnchor() {
        java.awt.geom.Point2D m = view.getMidpoint();
        int i = 0;
        while (view.getPort(i) != this) i++;
        return new java.awt.geom.Point2D.Double(m.getX(), m.getY() + i * getHeight());
    }

    /** The view of the labelled edge, or null while the label is unattached. */
    public EdgeView view() {
        return view;
    }
}
