/*
 * Adapts a partition grid's rows to Lane, so lane code can treat rows and columns alike: a lane's
 * size is the row's minimum height, its lead inset the top inset and its trail inset the bottom
 * inset.
 */
package app.layout;

import app.layout.grid.PartitionGrid;
import app.layout.grid.RowDescriptor;

/**
 * The rows of a partition grid as lanes.
 */
class RowLane extends Lane {
    RowLane(PartitionGrid grid) {
        super(grid);
    }

    /**
     * The index goes straight to the grid's row list.
     */
    Object get(int index) {
        return grid.getRow(index);
    }

    int count() {
        return grid.getRows().size();
    }

    /**
     * Size is the minimum height the grid layouter keeps, not the computed height.
     */
    double getSize(Object lane) {
        return ((RowDescriptor) lane).getMinimumHeight();
    }

    void setSize(Object lane, double size) {
        ((RowDescriptor) lane).setMinimumHeight(size);
    }

    double getLeadInset(Object lane) {
        return ((RowDescriptor) lane).getTopInset();
    }

    void setLeadInset(Object lane, double inset) {
        ((RowDescriptor) lane).setTopInset(inset);
    }

    double getTrailInset(Object lane) {
        return ((RowDescriptor) lane).getBottomInset();
    }

    void setTrailInset(Object lane, double inset) {
        ((RowDescriptor) lane).setBottomInset(inset);
    }

    void setLocked(Object lane, boolean locked) {
        ((RowDescriptor) lane).setLocked(locked);
    }
}
