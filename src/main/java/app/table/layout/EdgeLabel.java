package app.table.layout;

import app.table.TextLabel;

/**
 * The owner of a label put at an edge of a {@link LayoutGraph}'s diagram.
 */
public class EdgeLabel {
    private final Edge edge;

    EdgeLabel(Edge edge) {
        this.edge = edge;
    }

    /** The diagram edge the label is put at; the label's owner must be an EdgeLabel. */
    public static Edge edgeOf(TextLabel label) {
        return ((EdgeLabel) label.getOwner()).edge;
    }
}
