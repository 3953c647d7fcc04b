package app.table;

/**
 * A label of a node.
 */
public class TextLabel extends LabelOwner {
    Config2 nodeView;

    public TextLabel() {
    }

    public TextLabel(String text) {
        setText(text);
    }

    /** The view of the labelled node, or null while the label is unattached. */
    public Config2 getNodeView() {
        return nodeView;
    }
}
