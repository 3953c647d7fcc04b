package app.table;

/**
 * What a profile's handler is given, besides the edge view, to work in; edge views give none yet
 * (null).
 */
public interface Context {
}
