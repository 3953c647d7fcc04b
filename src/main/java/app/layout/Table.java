package app.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rows and columns of a table node.
 */
public class Table {
    private final List<Row> rows = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();

    public Row addRow() {
        Row r = new Row(rows);
        rows.add(r);
        return r;
    }

    public Column addColumn() {
        Column c = new Column(columns);
        columns.add(c);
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
}
