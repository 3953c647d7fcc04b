/*
 * Rendering hint key with id 0 that accepts null or a PaintingMode value. RenderingHints.Key
 * allows only one instance per subclass and id, so constructing a second one throws.
 */
package app.table;

import java.awt.RenderingHints;

final class SloppyRectPaintingKey extends RenderingHints.Key {
    SloppyRectPaintingKey() {
        super(0);
    }
    
    public boolean isCompatibleValue(Object val) {
        return (val == null) || (val instanceof PaintingMode);
    }
    
    public String toString() {
        return "Sloppy rect painting enable key";
    }
}
