package app.table;

/**
 * Keeps data for the edges of a graph; a {@link ValueMapper} carries values from one manager to
 * another.
 */
public class EdgeDataManager {
}
