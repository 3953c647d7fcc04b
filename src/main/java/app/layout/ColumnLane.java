/*
 * Presents a partition grid's columns to Lane by index. A lane's size is the column's minimum
 * width, and its lead and trail insets are the left and right insets.
 */
package app.layout;

import app.layout.grid.ColumnDescriptor;
import app.layout.grid.PartitionGrid;

/**
 * The columns of a partition grid as lanes.
 */
class ColumnLane extends Lane {
    ColumnLane(PartitionGrid grid) {
        super(grid);
    }

    Object get(int index) {
        return grid.getColumn(index);
    }

    int count() {
        return grid.getColumns().size();
    }

    double getSize(Object lane) {
        // The lane size read and written is the minimum width, not a current width.
        return ((ColumnDescriptor) lane).getMinimumWidth();
    }

    void setSize(Object lane, double size) {
        ((ColumnDescriptor) lane).setMinimumWidth(size);
    }

    double getLeadInset(Object lane) {
        return ((ColumnDescriptor) lane).getLeftInset();
    }

    void setLeadInset(Object lane, double inset) {
        ((ColumnDescriptor) lane).setLeftInset(inset);
    }

    double getTrailInset(Object lane) {
        return ((ColumnDescriptor) lane).getRightInset();
    }

    void setTrailInset(Object lane, double inset) {
        ((ColumnDescriptor) lane).setRightInset(inset);
    }

    /**
     * Locking goes straight to the column descriptor.
     */
    void setLocked(Object lane, boolean locked) {
        ((ColumnDescriptor) lane).setLocked(locked);
    }
}
