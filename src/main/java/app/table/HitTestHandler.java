package app.table;

/**
 * A profile's handler of hit tests (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface HitTestHandler {
}
