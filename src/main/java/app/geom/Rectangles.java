package app.geom;

import java.awt.Rectangle;

/**
 * Rectangle arithmetic in which a negative width or height marks an empty rectangle.
 */
public final class Rectangles {
    private Rectangles() {
    }

    /** Stores the union of a and b in dst, which may be one of them; a null or empty one adds nothing. */
    public static void union(Rectangle a, Rectangle b, Rectangle dst) {
        boolean noA = a == null || a.width < 0 || a.height < 0;
        boolean noB = b == null || b.width < 0 || b.height < 0;
        if (noA && noB) {
            dst.setBounds(0, 0, -1, -1);
        } else if (noA || noB) {
            dst.setBounds(noA ? b : a);
        } else {
            dst.setBounds(a.union(b));
        }
    }
}
