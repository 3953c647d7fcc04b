package app.graph;

/**
 * Gives a value for a data holder, such as a node or an edge.
 */
public interface DataProvider {
    Object get(Object dataHolder);

    int getInt(Object dataHolder);

    double getDouble(Object dataHolder);

    boolean getBool(Object dataHolder);
}
