package app.layout.grid;

import app.base.Path;
import app.base.PathNode;
import app.chart.LayoutGraph;
import app.graph.DataProvider;

/**
 * Rows and columns that divide the drawing into cells, for a layouter that puts each node in its
 * cell. A graph publishes the grid under {@link #GRID_KEY} (for any data holder) and each node's
 * {@link CellId} under {@link #CELL_ID_KEY}.
 */
public class PartitionGrid {
    public static final Object GRID_KEY = "PartitionGrid.GRID_KEY";
    public static final Object CELL_ID_KEY = "PartitionGrid.CELL_ID_KEY";

    private final Path rows = new Path();
    private final Path columns = new Path();

    public PartitionGrid(int rowCount, int columnCount) {
        for (int i = 0; i < rowCount; i++) {
            addRow();
        }
        for (int i = 0; i < columnCount; i++) {
            addColumn();
        }
    }

    public RowDescriptor getRow(int index) {
        return (RowDescriptor) rows.elementAt(index);
    }

    public ColumnDescriptor getColumn(int index) {
        return (ColumnDescriptor) columns.elementAt(index);
    }

    /** Adds a row after the others. */
    public RowDescriptor addRow() {
        RowDescriptor row = new RowDescriptor();
        rows.addLast(row);
        return row;
    }

    public ColumnDescriptor addColumn() {
        ColumnDescriptor column = new ColumnDescriptor();
        columns.addLast(column);
        return column;
    }

    /** The rows from top to bottom; the grid's own list. */
    public Path getRows() {
        return rows;
    }

    /** The columns from left to right; the grid's own list. */
    public Path getColumns() {
        return columns;
    }

    /** The grid the graph publishes, or null when it has none. */
    public static PartitionGrid of(LayoutGraph graph) {
        DataProvider p = graph.getDataProvider(GRID_KEY);
        return p == null ? null : (PartitionGrid) p.get(null);
    }

    /** The index of the column at x, by the columns' computed positions; -1 before the first. */
    public int columnAt(double x) {
        return laneAt(columns, x);
    }

    /** The index of the row at y, by the rows' computed positions; -1 above the first. */
    public int rowAt(double y) {
        return laneAt(rows, y);
    }

    private static int laneAt(Path lanes, double v) {
        int index = -1;
        int i = 0;
        for (PathNode c = lanes.firstNode(); c != null; c = c.next(), i++) {
            if (((LaneDescriptor) c.getValue()).getComputedPosition() <= v) {
                index = i;
            }
        }
        return index;
    }

    public CellId createCell(RowDescriptor row, ColumnDescriptor column) {
        return new CellId(row, row, column, column);
    }

    /** The block of cells from the first row and column to the last, both included. */
    public CellId createCellSpan(int fromRow, int fromColumn, int toRow, int toColumn) {
        return new CellId(getRow(fromRow), getRow(toRow), getColumn(fromColumn), getColumn(toColumn));
    }
}
