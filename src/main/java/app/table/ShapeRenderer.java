package app.table;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints a label and gives its size; a label with none paints its plain text.
 */
public interface ShapeRenderer {
    void paint(LabelOwner label, Graphics2D g);

    /** The size of the label's box. */
    Dimension getSize(LabelOwner label);
}
