package app.layout;

import app.geom.Insets;
import app.table.Config2;

import java.util.Collection;
import java.util.function.ToDoubleFunction;

/**
 * The view of a table node: a node whose area is divided into rows and columns. The rows start
 * below the top inset and the columns right of the left inset; each of the four insets is the
 * table's own inset plus the deepest run of band insets on that side (headers of nested bands).
 * While auto-fit is on, the node keeps its top left corner and takes the size of its table.
 */
public class TableRealizer extends Config2 {
    private final Table table = new Table(this);
    private boolean autoFit = true;

    public Table getSection() {
        return table;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    /** Switches auto-fit; switching it on fits the node at once. */
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        fitNode();
    }

    void fitNode() {
        if (autoFit) {
            setSize(getLeftInset() + sum(table.getColumns()) + getRightInset(),
                    getTopInset() + sum(table.getRows()) + getBottomInset());
        }
    }

    public double getTopInset() {
        return table.getInsets().top + extent(table.getColumns(), i -> i.top);
    }

    public double getBottomInset() {
        return table.getInsets().bottom + extent(table.getColumns(), i -> i.bottom);
    }

    public double getLeftInset() {
        return table.getInsets().left + extent(table.getRows(), i -> i.left);
    }

    public double getRightInset() {
        return table.getInsets().right + extent(table.getRows(), i -> i.right);
    }

    private static double sum(Collection<? extends Band<?>> bands) {
        double sum = 0;
        for (Band<?> b : bands) {
            sum += b.size;
        }
        return sum;
    }

    /** The largest sum of the side's insets down any path of nested bands. */
    private static double extent(Collection<? extends Band<?>> bands, ToDoubleFunction<Insets> side) {
        double max = 0;
        for (Band<?> b : bands) {
            max = Math.max(max, side.applyAsDouble(b.getInsets()) + extent(b.children(), side));
        }
        return max;
    }
}
