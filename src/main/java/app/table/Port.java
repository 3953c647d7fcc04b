package app.table;

/**
 * A label of an edge.
 */
public class Port extends LabelOwner {
    public Port() {
    }

    public Port(String text) {
        setText(text);
    }
}
