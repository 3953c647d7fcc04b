package app.table;

/**
 * Paints the body of each item at its hierarchy level.
 */
class PlainLevelPainter extends PlainPainter {
    PlainLevelPainter(GraphPainter painter, Object unused) {
        super(painter, unused);
    }
}
