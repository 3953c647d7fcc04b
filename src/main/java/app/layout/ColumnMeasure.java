/*
 * Supplies the column side of Measure: columns run along x, so lead and trail insets are left and
 * right, while the extents across them are top and bottom. Sizes come from column widths, and node
 * positions from their center x.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;

import java.awt.geom.Rectangle2D;

/**
 * Reads columns: they run from left to right and their extents lie above and below.
 */
class ColumnMeasure extends Measure {
    ColumnMeasure(Rectangle2D.Double bounds, Block block) {
        super(bounds, block);
    }

    double leadInset(Insets insets) {
        return insets.left;
    }

    double trailInset(Insets insets) {
        return insets.right;
    }

    double leadExtent(Insets insets) {
        return insets.top;
    }

    double trailExtent(Insets insets) {
        return insets.bottom;
    }

    /**
     * Only the horizontal sides carry the offset; top and bottom stay zero.
     */
    Insets createOffset(double lead, double trail) {
        return new Insets(0, lead, 0, trail);
    }

    double sizeOf(Object band) {
        return ((Column) band).getWidth();
    }

    double minimumSizeOf(Object band) {
        return ((Column) band).getMinimumWidth();
    }

    double start() {
        return bounds.x;
    }

    double end() {
        // The usable end is the right edge of the bounds less the realizer's right inset.
        return bounds.x + bounds.width - realizer().getRightInset();
    }

    double coordinateOf(Graph graph, Node node) {
        return TreeLayout.getView(graph, node).getCenterX();
    }
}
