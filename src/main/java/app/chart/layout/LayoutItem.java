package app.chart.layout;

import app.geom.BoundsBox;

/**
 * An obstacle of the cell partition: a box and what it stands for (a node, or a label).
 */
public class LayoutItem {
    private final BoundsBox bounds;
    private final Object userObject;

    public LayoutItem(BoundsBox bounds, Object userObject) {
        this.bounds = bounds;
        this.userObject = userObject;
    }

    public BoundsBox getBounds() {
        return bounds;
    }

    public Object getUserObject() {
        return userObject;
    }
}
