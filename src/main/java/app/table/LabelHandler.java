package app.table;

/**
 * A profile's handler of labels (see {@link ProfileRegistry}); profiles only keep it so far.
 */
public interface LabelHandler {
}
