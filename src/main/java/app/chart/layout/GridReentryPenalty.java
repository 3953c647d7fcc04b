/*
 * Adds a fixed reentry cost, read from the axis settings' cost weights, when a candidate anchor
 * moves back against the column or row direction running from the axis's first source anchor to
 * its first target anchor. setContext looks up the graph's PartitionGrid, and onAxisSet turns the
 * modifier on only when that grid exists and the penalty is positive. So setContext and setAxis
 * have to come before onAxisSet, or the modifier stays off. applyPenalties replaces BaseModifier's
 * per-sample loop and gives every sample the same value.
 */
package app.chart.layout;

import app.layout.grid.PartitionGrid;
import app.table.Store;

import java.util.Arrays;

class GridReentryPenalty extends BaseModifier {

    private PartitionGrid partitions;
    private double penalty;
    private boolean active;
    private static final long seedKey = Store.join(-6042857784824336928L, 4368155893872945626L, null).update(80629868381951L);

    /**
     * Clears the grid as well; penalty and active keep their values until the next onAxisSet.
     */
    protected void reset() {
        super.reset();
        partitions = null;
    }

    protected void setContext(Context context) {
        super.setContext(context);
        // PartitionGrid.of may give null when the graph has no partitions; onAxisSet then keeps the
        // modifier inactive.
        partitions = PartitionGrid.of(context.getGraph());
    }

    protected void onAxisSet(Axis axis) {
        super.onAxisSet(axis);
        penalty = getAxis().getSettings().getCostWeights().getReentryPenalty();
        active = partitions != null && penalty > 0;
    }

    void applyPenalties(Probe probe, Anchor anchor, Sample[] samples, GraphView[] views, double[] penalties, double[] existing)
    {
        long seed = seedKey ^ 0x532321798f12L;
        double p = 0;

        if (active) {
            // A probe without a parent is never penalized.
            if (probe.getParent() != null && isReentering(probe, anchor)) {
                p = penalty;
            }
        }

        traceLabel("punish reentering partition grid cells", p, false);

        // When no penalty applies, penalties keeps whatever values it already held.
        if (p > 0) {
            Arrays.fill(penalties, p);
        }
    }

    // true if the candidate moves back against the overall column or row direction of the path
    private boolean isReentering(Probe probe, Anchor anchor)
    {
        // With source column 1 and target column 4, a move from an anchor in column 3 to a
        // candidate in column 2 counts as reentering, while a move to column 4 does not unless the
        // row test fires.
        Anchor firstAnchor = getAxis().getSourceAnchor(0);
        int firstColumn = getColumn(firstAnchor);
        int firstRow = getRow(firstAnchor);

        Anchor lastAnchor = getAxis().getTargetAnchor(0);
        int lastColumn = getColumn(lastAnchor);
        int lastRow = getRow(lastAnchor);

        Anchor current = probe.getAnchor();

        // With equal first and last columns or rows, only moves into a cell past the target's
        // index, away from the current anchor, are penalized.
        return (firstColumn < lastColumn && getColumn(anchor) < getColumn(current)) ||
                (firstColumn > lastColumn && getColumn(anchor) > getColumn(current)) ||
                (firstColumn == lastColumn && getColumn(anchor) > lastColumn &&
                        getColumn(anchor) > getColumn(current)) ||
                (firstColumn == lastColumn && getColumn(anchor) < lastColumn &&
                        getColumn(anchor) < getColumn(current)) ||
                (firstRow < lastRow && getRow(anchor) < getRow(current)) ||
                (firstRow > lastRow && getRow(anchor) > getRow(current)) ||
                (firstRow == lastRow && getRow(anchor) > lastRow && getRow(anchor) > getRow(current)) ||
                (firstRow == lastRow && getRow(anchor) < lastRow && getRow(anchor) < getRow(current));
    }

    /**
     * Anchors without the column or row property get -1, which the equal-index cases in
     * isReentering never treat as past the target.
     */
    private int getColumn(Anchor a) {
        Integer col = (Integer) a.getProperty(PropertyKeys.COLUMN_INDEX);
        if (col != null) {
            return col.intValue();
        }
        return -1;
    }

    private int getRow(Anchor a) {
        Integer row = (Integer) a.getProperty(PropertyKeys.ROW_INDEX);
        if (row != null) {
            return row.intValue();
        }
        return -1;
    }
}
