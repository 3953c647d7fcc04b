package app.table;

/**
 * A label of a node.
 */
public class TextLabel extends LabelOwner {
    Config2 nodeView;
    private app.model.LabelType type;
    private Object parameter;
    private Object owner;
    /** How the label grows to its node: 0 not, 1 in width, 2 in height, 3 in both. */
    int sizePolicy;
    private java.awt.Insets insets;
    private javax.swing.Icon icon;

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

    public void setSizePolicy(int sizePolicy) {
        this.sizePolicy = sizePolicy;
    }

    /** The space around the text, or null for the default insets. */
    public java.awt.Insets getInsets() {
        return insets;
    }

    public void setInsets(java.awt.Insets insets) {
        this.insets = insets;
    }

    public javax.swing.Icon getIcon() {
        return icon;
    }

    public void setIcon(javax.swing.Icon icon) {
        this.icon = icon;
    }

    /** The space between icon and text. */
    public byte getIconTextGap() {
        return 4;
    }

    /** Where the icon sits: 8, left of the text. */
    public int getIconPosition() {
        return 8;
    }

    /** What the label belongs to: the node's view, or a part it was put at. */
    public Object getOwner() {
        return owner != null ? owner : nodeView;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** The view of the labelled node, or null while the label is unattached. */
    public Config2 getNodeView() {
        return nodeView;
    }
}
