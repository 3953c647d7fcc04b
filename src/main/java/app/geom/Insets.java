package app.geom;

/**
 * The widths of the four borders inside a box.
 */
public class Insets {
    public double top;
    public double left;
    public double bottom;
    public double right;

    public Insets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
