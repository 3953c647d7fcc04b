/*
 * Converts a data value, given a source and target EdgeDataManager; implementations define the
 * mapping.
 */
package app.table;

public interface ValueMapper {
    Object apply(EdgeDataManager source, Object data, EdgeDataManager target);
}
