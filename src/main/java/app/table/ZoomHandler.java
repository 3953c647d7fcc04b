package app.table;

/**
 * A profile's handler of zooming (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface ZoomHandler {
}
