package app.chart.layout;

/**
 * A channel: a row (horizontal) or column (vertical) of the cell partition, with its span across.
 */
class Cell {
    final boolean horizontal;
    final Range span;

    Cell(boolean horizontal, Range span) {
        this.horizontal = horizontal;
        this.span = span;
    }
}
