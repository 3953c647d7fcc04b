package app.layout;

import app.model.LabelType;

/**
 * The placement of a node label at a column of a table node; the label's parameter is the column.
 */
public class ColumnFinder extends LabelType {
    /** The column of the table that the parameter names, or null. */
    public static Column find(TableRealizer table, Object parameter) {
        for (Column c : table.getSection().getColumns()) {
            if (c.holds(parameter)) return (Column) parameter;
        }
        return null;
    }
}
