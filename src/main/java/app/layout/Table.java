package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rows and columns of a table node. Its insets lie around them, inside the node.
 */
public class Table {
    private final TableRealizer realizer;
    private final List<Row> rows = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private Insets insets = new Insets(0, 0, 0, 0);

    Table(TableRealizer realizer) {
        this.realizer = realizer;
    }

    public Row addRow() {
        Row r = new Row(this, rows);
        rows.add(r);
        fitNode();
        return r;
    }

    public Column addColumn() {
        Column c = new Column(this, columns);
        columns.add(c);
        fitNode();
        return c;
    }

    public int rowCount() {
        return rows.size();
    }

    public Row getRow(int index) {
        return rows.get(index);
    }

    public Collection<Row> getRows() {
        return rows;
    }

    public int columnCount() {
        return columns.size();
    }

    public Column getColumn(int index) {
        return columns.get(index);
    }

    public Collection<Column> getColumns() {
        return columns;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        fitNode();
    }

    /** The view that shows this table. */
    TableRealizer getRealizer() {
        return realizer;
    }

    /** Tells the view that rows or columns changed, so an auto-fit view fits its node to them. */
    void fitNode() {
        realizer.fitNode();
    }
}
