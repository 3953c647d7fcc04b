package app.table;

/**
 * A profile's handler of layout (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface LayoutHandler {
}
