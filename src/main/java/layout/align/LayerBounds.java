package layout.align;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Combines a rectangle with a list of items.
 */
final class LayerBounds {
    /**
     * No constructor sets these public fields; both start null.
     */
    public Rectangle2D bounds;

    public List items;
}
