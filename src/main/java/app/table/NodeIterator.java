package app.table;

/**
 * A step of a {@link StepEngine}: each call goes on with the work until it is done or has queued
 * steps that must run first.
 */
interface NodeIterator {
    /** Goes on with the work; true once this step is done. */
    boolean hasNext();
}
