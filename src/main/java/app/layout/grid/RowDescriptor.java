package app.layout.grid;

/**
 * A row of a partition grid. Its top and bottom insets keep the nodes in its cells off its
 * borders.
 */
public class RowDescriptor extends LaneDescriptor {
    public double getMinimumHeight() {
        return minimum;
    }

    public void setMinimumHeight(double height) {
        minimum = height;
    }

    public double getHeight() {
        return size;
    }

    public void setHeight(double height) {
        size = height;
    }

    /** The height as set or as the last layout computed it; the same as {@link #getHeight()}. */
    public double getComputedHeight() {
        return size;
    }

    public double getTopInset() {
        return leadInset;
    }

    public void setTopInset(double inset) {
        leadInset = inset;
    }

    public double getBottomInset() {
        return trailInset;
    }

    public void setBottomInset(double inset) {
        trailInset = inset;
    }
}
