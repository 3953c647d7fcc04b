package app.table.layout;

import app.table.TextLabel;

/**
 * The owner of a label put at a node of a {@link LayoutGraph}'s diagram.
 */
public class NodeLabel {
    private final Node node;

    NodeLabel(Node node) {
        this.node = node;
    }

    /** The diagram node the label is put at; the label's owner must be a NodeLabel. */
    public static Node nodeOf(TextLabel label) {
        return ((NodeLabel) label.getOwner()).node;
    }
}
