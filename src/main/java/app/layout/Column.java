/*
 * A column whose band size is its width, and which may hold nested columns belonging to the same
 * table.
 */
package app.layout;

import java.util.List;

/**
 * A column of a table.
 */
public class Column extends Band<Column> {
    Column(Table table, List<Column> owner) {
        super(table, owner);
    }

    /** Adds a nested column at the end. */
    public Column addColumn() {
        // The nested column's owner is this column's child list, so its remove() takes it out of
        // here.
        Column c = new Column(table, children);
        children.add(c);
        table.fitNode();
        return c;
    }

    public double getWidth() {
        return size;
    }

    public void setWidth(double width) {
        resize(width);
    }

    public double getMinimumWidth() {
        return minimumSize;
    }

    /**
     * Unlike setWidth, this does not refit the table node.
     */
    public void setMinimumWidth(double width) {
        minimumSize = width;
    }
}
