/*
 * Reads a table's rows for Measure: lead and trail map to top and bottom insets, extents to left
 * and right insets, sizes to row heights, and positions to y.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;

import java.awt.geom.Rectangle2D;

/**
 * Reads rows: they run from top to bottom and their extents lie left and right.
 */
class RowMeasure extends Measure {
    RowMeasure(Rectangle2D.Double bounds, Block block) {
        super(bounds, block);
    }

    double leadInset(Insets insets) {
        return insets.top;
    }

    double trailInset(Insets insets) {
        return insets.bottom;
    }

    double leadExtent(Insets insets) {
        return insets.left;
    }

    double trailExtent(Insets insets) {
        return insets.right;
    }

    /**
     * The lead goes on top and the trail at the bottom, with left and right left at zero.
     */
    Insets createOffset(double lead, double trail) {
        return new Insets(lead, 0, trail, 0);
    }

    double sizeOf(Object band) {
        return ((Row) band).getHeight();
    }

    double minimumSizeOf(Object band) {
        return ((Row) band).getMinimumHeight();
    }

    double start() {
        return bounds.y;
    }

    /**
     * Needs bounds set, and realizer needs a first leaf in the block; for example y 10, height 100
     * and bottom inset 5 give 105.
     */
    double end() {
        return bounds.y + bounds.height - realizer().getBottomInset();
    }

    /**
     * The view's centre y, the same key RowRouteComparator orders nodes by.
     */
    double coordinateOf(Graph graph, Node node) {
        return TreeLayout.getView(graph, node).getCenterY();
    }
}
