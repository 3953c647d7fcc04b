package app.table;

/**
 * Paints each item in low detail at its hierarchy level.
 */
class FocusLevelPainter extends FocusPainter {
    FocusLevelPainter(GraphPainter painter, Object unused) {
        super(painter, unused);
    }
}
