package app.table;

/**
 * A profile's handler of locating nodes (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface NodeLocator {
}
