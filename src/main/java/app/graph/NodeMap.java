package app.graph;

/**
 * Holds a value for each node.
 */
public interface NodeMap extends DataProvider {
    void set(Object node, Object value);

    void setInt(Object node, int value);

    void setDouble(Object node, double value);

    void setBool(Object node, boolean value);
}
