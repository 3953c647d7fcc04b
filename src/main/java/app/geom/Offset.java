/*
 * Holds a displacement as two doubles, dx along x and dy along y, fixed once constructed.
 */
package app.geom;

/**
 * A displacement along the two axes.
 */
public class Offset {
    private final double dx;
    private final double dy;

    public Offset(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }
}
