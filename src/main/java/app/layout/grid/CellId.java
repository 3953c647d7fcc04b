package app.layout.grid;

/**
 * A cell of a partition grid, or a block of cells from one row and column to another.
 */
public class CellId {
    final RowDescriptor firstRow;
    final RowDescriptor lastRow;
    final ColumnDescriptor firstColumn;
    final ColumnDescriptor lastColumn;

    CellId(RowDescriptor firstRow, RowDescriptor lastRow, ColumnDescriptor firstColumn, ColumnDescriptor lastColumn) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
    }

    boolean isSpan() {
        return firstRow != lastRow || firstColumn != lastColumn;
    }
}
