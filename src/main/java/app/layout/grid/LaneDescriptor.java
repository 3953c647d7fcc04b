package app.layout.grid;

/**
 * A row or column of a partition grid. Its minimum size and its insets are demands on the
 * layouter; its position and size are the layouter's result, or, before a layout, the values a
 * caller sets as the lane's place in the drawing.
 */
abstract class LaneDescriptor {
    double minimum;
    double leadInset;
    double trailInset;
    double position;
    double size;
    boolean locked;

    /**
     * Locks the lane to the sizes the caller demands: a locked lane takes its minimum size, or
     * more for its nodes, while an unlocked one also keeps the size set for it before the layout.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public double getComputedPosition() {
        return position;
    }
}
