package app.table;

/**
 * A label of a node.
 */
public class TextLabel extends LabelOwner {
    Config2 nodeView;
    private app.model.LabelType type;
    private Object parameter;

    public TextLabel() {
    }

    public TextLabel(String text) {
        setText(text);
    }

    /** The centre of the node. */
    protected java.awt.geom.Point2D getAnchor() {
        return new java.awt.geom.Point2D.Double(nodeView.getCenterX(), nodeView.getCenterY());
    }

    /** How the label is placed, or null for the plain placement. */
    public app.model.LabelType getType() {
        return type;
    }

    /** The place the placement type refers to, such as a port or a table column. */
    public Object getParameter() {
        return parameter;
    }

    public void setPlacement(app.model.LabelType type, Object parameter) {
        this.type = type;
        this.parameter = parameter;
    }

    /** The view of the labelled node, or null while the label is unattached. */
    public Config2 getNodeView() {
        return nodeView;
    }
}
