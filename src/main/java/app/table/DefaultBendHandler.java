package app.table;

/**
 * The bend handler of the default profile (see {@link ProfileRegistry#defaultHandlers()}).
 */
public class DefaultBendHandler implements BendHandler {
}
