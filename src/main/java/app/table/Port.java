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

    /** Where the label's box lies, as an offset from the middle of the edge's path, or null for its default place. */
    app.geom.Point offset;

    /** The label's box; its anchor is the top left corner. */
    public app.geom.OrientedRect position() {
        java.awt.geom.Rectangle2D.Double b = bounds();
        return new app.geom.OrientedRect(b.x, b.y, b.width, b.height, 0);
    }

    /** The placement that puts the label's box at the anchor of the given box: the anchor's offset from the middle of the path. */
    public app.geom.Point positionFor(app.geom.OrientedRect box) {
        java.awt.geom.Point2D m = view.getMidpoint();
        return new app.geom.Point(box.getAnchorX() - m.getX(), box.getAnchorY() - m.getY());
    }

    /** Puts the label's box at the placement (see {@link #positionFor}); null puts it back at its default place. */
    public void setPosition(app.geom.Point offset) {
        this.offset = offset;
    }

    /** The box at its default place, or with its top left corner at the placement. */
    java.awt.geom.Rectangle2D.Double bounds() {
        java.awt.geom.Rectangle2D.Double b = super.bounds();
        if (offset != null) {
            java.awt.geom.Point2D m = view.getMidpoint();
            b.x = m.getX() + offset.x;
            b.y = m.getY() + offset.y;
        }
        return b;
    }
}
