package app.layout;

import app.layout.grid.PartitionGrid;

/**
 * The rows or the columns of a partition grid, read as lanes with a size (the minimum the
 * layouter keeps) and the insets before and after their contents.
 */
abstract class Lane {
    final PartitionGrid grid;

    Lane(PartitionGrid grid) {
        this.grid = grid;
    }

    abstract Object get(int index);

    abstract int count();

    abstract double getSize(Object lane);

    abstract void setSize(Object lane, double size);

    abstract double getLeadInset(Object lane);

    abstract void setLeadInset(Object lane, double inset);

    abstract double getTrailInset(Object lane);

    abstract void setTrailInset(Object lane, double inset);

    abstract void setLocked(Object lane, boolean locked);
}
