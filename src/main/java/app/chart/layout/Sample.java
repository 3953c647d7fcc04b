package app.chart.layout;

/**
 * An interval at a position: a horizontal sample spans x at a y position, a vertical one spans y at
 * an x position.
 */
class Sample {
    private final Range range;
    private final Object owner;
    private final double position;
    private final boolean horizontal;

    Sample(Range range, Object owner, boolean horizontal) {
        this(range, owner, 0, horizontal);
    }

    Sample(double min, double max, double position, boolean horizontal) {
        this(new Range(min, max), null, position, horizontal);
    }

    Sample(Range range, Object owner, double position, boolean horizontal) {
        this.range = range;
        this.owner = owner;
        this.position = position;
        this.horizontal = horizontal;
    }

    Range getRange() {
        return range;
    }

    Object getOwner() {
        return owner;
    }

    double getPosition() {
        return position;
    }

    boolean isHorizontal() {
        return horizontal;
    }

    boolean isVertical() {
        return !horizontal;
    }

    /** Whether the two intervals share more than a point. */
    boolean overlaps(Sample s) {
        return range.getMin() < s.range.getMax() && s.range.getMin() < range.getMax();
    }

    /** Same position and same ends, each to within eps. */
    boolean matches(Sample s, double eps) {
        return Math.abs(position - s.position) < eps && range.nearlyEquals(s.range, eps);
    }
}
