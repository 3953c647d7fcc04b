package app.table;

/**
 * A profile's handler of rendering (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface Renderer {
}
