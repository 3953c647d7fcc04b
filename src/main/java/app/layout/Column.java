package app.layout;

import java.util.List;

/**
 * A column of a table.
 */
public class Column extends Band<Column> {
    Column(List<Column> owner) {
        super(owner);
    }

    /** Adds a nested column at the end. */
    public Column addColumn() {
        Column c = new Column(children);
        children.add(c);
        return c;
    }
}
