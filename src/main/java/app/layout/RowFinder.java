package app.layout;

import app.model.LabelType;

/**
 * The placement of a node label at a row of a table node; the label's parameter is the row.
 */
public class RowFinder extends LabelType {
    /** The row of the table that the parameter names, or null. */
    public static Row find(TableRealizer table, Object parameter) {
        for (Row r : table.getSection().getRows()) {
            if (r.holds(parameter)) return (Row) parameter;
        }
        return null;
    }
}
