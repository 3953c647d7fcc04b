package app.table;

/**
 * Tags the constructors of {@link DragDropSupport}'s drop handlers that the support calls.
 */
final class DragDropAccess {
    private DragDropAccess() {
    }
}
