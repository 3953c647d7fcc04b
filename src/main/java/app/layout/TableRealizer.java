package app.layout;

import app.table.Config2;

/**
 * The view of a table node: a node whose area is divided into rows and columns.
 */
public class TableRealizer extends Config2 {
    private final Table table = new Table();

    public Table getSection() {
        return table;
    }
}
