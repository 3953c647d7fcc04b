package app.table;

/**
 * Is told of what a background task has produced.
 */
public interface TaskListener {
    void onItem(Object item);
}
