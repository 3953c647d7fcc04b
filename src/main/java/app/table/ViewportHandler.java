package app.table;

/**
 * A profile's handler of the view port (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface ViewportHandler {
}
