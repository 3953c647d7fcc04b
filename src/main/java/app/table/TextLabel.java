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

    /** The centre of the node. */
    protected java.awt.geom.Point2D getAnchor() {
        return new java.awt.geom.Point2D.Double(nodeView.getCenterX(), nodeView.getCenterY());
    }

    /** The view of the labelled node, or null while the label is unattached. */
    public Config2 getNodeView() {
        return nodeView;
    }
}
