package app.table;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Renders labels with a Swing component that a subclass configures for each label; the component
 * sits inside the label's insets.
 */
public abstract class ComponentLabelRenderer implements ShapeRenderer {
    /** The component, configured and sized for the label. */
    protected abstract JComponent createComponent(LabelOwner label);

    public void paint(LabelOwner label, Graphics2D g) {
        JComponent c = createComponent(label);
        double[] offset = getContentOffset(label, Resources.getInstance().renderContext);
        app.geom.BoundsBox box = label.getBox();
        Graphics2D cg = (Graphics2D) g.create();
        cg.translate(box.getX() + offset[0], box.getY() + offset[1]);
        c.paint(cg);
        cg.dispose();
    }

    public Dimension getSize(LabelOwner label) {
        JComponent c = createComponent(label);
        Insets in = insets(label);
        return new Dimension(c.getWidth() + in.left + in.right, c.getHeight() + in.top + in.bottom);
    }

    /** Where the component starts in the label's box: {x, y}. */
    double[] getContentOffset(LabelOwner label, Object renderContext) {
        Insets in = insets(label);
        return new double[] {in.left, in.top};
    }

    /** Stores the component's size in size: {width, height}. */
    void getContentSize(LabelOwner label, double[] size) {
        JComponent c = createComponent(label);
        size[0] = c.getWidth();
        size[1] = c.getHeight();
    }

    private static Insets insets(LabelOwner label) {
        Insets in = label instanceof TextLabel ? ((TextLabel) label).getInsets() : null;
        return in == null ? LabelOwner.DEFAULT_INSETS : in;
    }
}
