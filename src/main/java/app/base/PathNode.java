package app.base;

/**
 * A cell of a {@link Path}: holds one value and links to its neighbours.
 */
public class PathNode {
    Object value;
    PathNode prev;
    PathNode succ;
    Path owner;

    PathNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The following cell, or null at the end. */
    public PathNode next() {
        return succ;
    }

    /** The preceding cell, or null at the front. */
    public PathNode previous() {
        return prev;
    }
}
