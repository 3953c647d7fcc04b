package app.chart.layout;

/**
 * Keys of the properties of an {@link Anchor}.
 */
final class PropertyKeys {
    /** The column of the partition grid the cell lies in, an Integer. */
    static final Object COLUMN_INDEX = "COLUMN_INDEX";
    /** The row of the partition grid the cell lies in, an Integer. */
    static final Object ROW_INDEX = "ROW_INDEX";
    /** The nodes near the cell, a List that is never null. */
    static final Object NODE_LIST = "NODE_LIST";

    private PropertyKeys() {
    }
}
