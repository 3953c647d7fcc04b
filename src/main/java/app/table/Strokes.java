/*
 * Holds two shared stroke constants, one for arrows and one for selected items; the class is never
 * instantiated.
 */
package app.table;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes used in painting.
 */
final class Strokes {
    static final Stroke ARROW_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    static final Stroke SELECTED_STROKE = new BasicStroke(2f);

    private Strokes() {
    }
}
