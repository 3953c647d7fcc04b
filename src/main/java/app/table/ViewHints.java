package app.table;

import java.awt.RenderingHints;

/**
 * Rendering hints that a {@link GraphView} sets while it paints.
 */
public final class ViewHints {
    /** The view's detail threshold, as a Double. */
    public static final RenderingHints.Key LEVEL_OF_DETAIL = new PaintDetailThresholdKey();

    /** Whether low-detail nodes are painted as plain filled rectangles, as a {@link PaintingMode}. */
    public static final RenderingHints.Key SLOPPY_RECT_PAINTING = new SloppyRectPaintingKey();

    private ViewHints() {
    }
}
