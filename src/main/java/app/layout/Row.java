/*
 * A row of a table that may hold nested rows in the same table; adding one tells the table's view
 * to refit its node.
 */
package app.layout;

import java.util.List;

/**
 * A row of a table.
 */
public class Row extends Band<Row> {
    Row(Table table, List<Row> owner) {
        super(table, owner);
    }

    /** Adds a nested row at the end. */
    public Row addRow() {
        // The new row belongs to this row's table, and this row's children list is its owner.
        Row r = new Row(table, children);
        children.add(r);
        table.fitNode();
        return r;
    }

    public double getHeight() {
        return size;
    }

    /**
     * The height goes through the band's resize, while the minimum height below is only stored.
     */
    public void setHeight(double height) {
        resize(height);
    }

    public double getMinimumHeight() {
        return minimumSize;
    }

    public void setMinimumHeight(double height) {
        minimumSize = height;
    }
}
