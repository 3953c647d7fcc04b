package app.table;

/**
 * A profile's handler of finding edges (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface EdgeFinder {
}
