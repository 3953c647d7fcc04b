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

    /** The view of the labelled edge, or null while the label is unattached. */
    public EdgeView view() {
        return view;
    }
}
