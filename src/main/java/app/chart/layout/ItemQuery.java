package app.chart.layout;

import app.geom.BoundsBox;

import java.util.List;

/**
 * The questions a cell partition answers.
 */
public interface ItemQuery {
    /** The cells next to the cell. */
    List getNeighbours(Anchor anchor);

    /** The items covering the cell. */
    List getItems(Anchor anchor);

    /** The cells in the box, those touching it included. */
    List getCellsIn(BoundsBox bounds);

    BoundsBox getBounds();
}
