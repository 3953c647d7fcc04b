package app.table;

/**
 * Names of actions.
 */
final class ActionKeys {
    static final String DETACH = "DETACH";

    private ActionKeys() {
    }
}
