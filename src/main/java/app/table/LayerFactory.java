package app.table;

import app.geom.Point;

/**
 * Creates one layer of a {@link LayerOwner}, placed at the given origin.
 */
public interface LayerFactory {
    Painter create(LayerOwner owner, Point origin);
}
