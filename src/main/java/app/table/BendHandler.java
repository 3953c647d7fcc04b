package app.table;

/**
 * A profile's handler of bends (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface BendHandler {
}
