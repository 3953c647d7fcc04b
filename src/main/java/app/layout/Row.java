package app.layout;

import java.util.List;

/**
 * A row of a table.
 */
public class Row extends Band<Row> {
    Row(List<Row> owner) {
        super(owner);
    }

    /** Adds a nested row at the end. */
    public Row addRow() {
        Row r = new Row(children);
        children.add(r);
        return r;
    }
}
