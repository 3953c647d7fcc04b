package app.graph;

/**
 * The base cursor: walks a sequence of items.
 */
public interface PathIterator {
    boolean ok();

    void next();

    void previous();

    Object current();

    void toFirst();

    void toLast();

    int size();
}
