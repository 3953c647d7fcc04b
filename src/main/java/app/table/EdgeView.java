package app.table;

import app.graph.Edge;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of an edge: its labels.
 */
public class EdgeView {
    private Edge edge;
    private final List<Port> ports = new ArrayList<>();

    public Edge edge() {
        return edge;
    }

    void setEdge(Edge edge) {
        this.edge = edge;
    }

    /** The number of labels. */
    public int portCount() {
        return ports.size();
    }

    public Port getPort(int index) {
        return ports.get(index);
    }

    public void addPort(Port label) {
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
}
