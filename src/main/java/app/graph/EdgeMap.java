package app.graph;

/**
 * Holds a value for each edge.
 */
public interface EdgeMap extends DataProvider {
    void set(Object edge, Object value);

    void setInt(Object edge, int value);

    void setDouble(Object edge, double value);

    void setBool(Object edge, boolean value);
}
