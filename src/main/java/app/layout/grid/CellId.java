package app.layout.grid;

import java.util.Objects;

/**
 * A cell of a partition grid, or a block of cells from one row and column to another. Two cell
 * ids of the same rows and columns are equal.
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

    public boolean equals(Object o) {
        if (!(o instanceof CellId)) {
            return false;
        }
        CellId c = (CellId) o;
        return firstRow == c.firstRow && lastRow == c.lastRow && firstColumn == c.firstColumn && lastColumn == c.lastColumn;
    }

    public int hashCode() {
        return Objects.hash(firstRow, lastRow, firstColumn, lastColumn);
    }

    boolean isSpan() {
        return firstRow != lastRow || firstColumn != lastColumn;
    }
}
