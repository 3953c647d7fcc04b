package app.table;

import app.base.Path;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of an edge: its bends, its end ports, its labels, and whether it is visible and
 * selected.
 */
public class EdgeView {
    private Edge edge;
    /** The bends ({@link EdgeLabel}s) from source to target. */
    protected Path points = new Path();
    private Bend sourcePort = new Bend();
    private Bend targetPort = new Bend();
    private final List<Port> ports = new ArrayList<>();
    private boolean visible = true;
    private boolean selected;

    public Edge edge() {
        return edge;
    }

    void setEdge(Edge edge) {
        this.edge = edge;
    }

    /** The number of bends. */
    public int pointCount() {
        return points.size();
    }

    public EdgeLabel getPoint(int index) {
        return (EdgeLabel) points.elementAt(index);
    }

    /** Appends a bend. */
    public EdgeLabel addPoint(double x, double y) {
        EdgeLabel bend = new EdgeLabel(this, x, y);
        points.addLast(bend);
        return bend;
    }

    public EdgeLabel removeBend(EdgeLabel bend) {
        points.remove(bend);
        return bend;
    }

    public void clearBends() {
        points.clear();
    }

    /** The bends, from source to target; the cursor survives removing its current bend. */
    public EdgeLabelCursor labels() {
        return new BendCursor();
    }

    public Bend getSourcePort() {
        return sourcePort;
    }

    public Bend getTargetPort() {
        return targetPort;
    }

    public void setSourcePort(Bend port) {
        sourcePort = port;
    }

    public void setTargetPort(Bend port) {
        targetPort = port;
    }

    /** The number of labels. */
    public int portCount() {
        return ports.size();
    }

    public Port getPort(int index) {
        return ports.get(index);
    }

    public void addPort(Port label) {
        label.view = this;
        ports.add(label);
    }

    public void removePort(Port label) {
        ports.remove(label);
    }

    /** The text of the first label, or "" when there is none. */
    public String getLabelText() {
        return ports.isEmpty() ? "" : ports.get(0).getText();
    }

    /** Sets the text of the first label, which is created when there is none. */
    public void setLabelText(String text) {
        if (ports.isEmpty()) {
            addPort(new Port());
        }
        ports.get(0).setText(text);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private class BendCursor extends Path.Cursor implements EdgeLabelCursor {
        BendCursor() {
            points.super();
        }

        public EdgeLabel label() {
            return (EdgeLabel) current();
        }
    }
}
