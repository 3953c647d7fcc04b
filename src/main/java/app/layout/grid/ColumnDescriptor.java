package app.layout.grid;

/**
 * A column of a partition grid. Its left and right insets keep the nodes in its cells off its
 * borders.
 */
public class ColumnDescriptor extends LaneDescriptor {
    public double getMinimumWidth() {
        return minimum;
    }

    public void setMinimumWidth(double width) {
        minimum = width;
    }

    public double getWidth() {
        return size;
    }

    public void setWidth(double width) {
        size = width;
    }

    /** The width as set or as the last layout computed it; the same as {@link #getWidth()}. */
    public double getComputedWidth() {
        return size;
    }

    public double getLeftInset() {
        return leadInset;
    }

    public void setLeftInset(double inset) {
        leadInset = inset;
    }

    public double getRightInset() {
        return trailInset;
    }

    public void setRightInset(double inset) {
        trailInset = inset;
    }
}
