package app.table;

/**
 * A label of a node.
 */
public class TextLabel extends LabelOwner {
    public TextLabel() {
    }

    public TextLabel(String text) {
        setText(text);
    }
}
