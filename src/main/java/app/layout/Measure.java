package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.Graph;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

/**
 * Reads the rows or the columns of a table along one axis: "lead" is the side where the bands
 * start, "trail" the side where they end, and the extents run across the bands.
 */
abstract class Measure {
    /** The table node's frame; null while the bands are measured. */
    final Rectangle2D.Double bounds;
    final Block block;

    Measure(Rectangle2D.Double bounds, Block block) {
        this.bounds = bounds;
        this.block = block;
    }

    abstract double leadInset(Insets insets);

    abstract double trailInset(Insets insets);

    abstract double leadExtent(Insets insets);

    abstract double trailExtent(Insets insets);

    abstract Insets createOffset(double lead, double trail);

    abstract double sizeOf(Object band);

    abstract double minimumSizeOf(Object band);

    /** Where the table node starts along the axis. */
    abstract double start();

    /** Where the table's bands end along the axis: the frame's end less the trailing inset. */
    abstract double end();

    /** The node's centre along the axis. */
    abstract double coordinateOf(Graph graph, Node node);

    Insets extraInsetsOf(Object leaf) {
        return (Insets) block.leafOffsets.get(leaf);
    }

    List leaves() {
        return block.leaves;
    }

    Insets insetsOf(Object band) {
        return ((Band<?>) band).getInsets();
    }

    int childCount(Object band) {
        return ((Band<?>) band).childCount();
    }

    Collection children(Object band) {
        return ((Band<?>) band).children();
    }

    /** The view of the measured table. */
    TableRealizer realizer() {
        return ((Band<?>) block.leaves.get(0)).table.getRealizer();
    }
}
