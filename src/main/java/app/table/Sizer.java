package app.table;

/**
 * A profile's handler of sizes (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface Sizer {
}
