package app.geom;

/**
 * A box of a given size, placed at an anchor point and turned by an angle in radians, such as a
 * rotated label.
 */
public class OrientedRect {
    private double anchorX;
    private double anchorY;
    private double width;
    private double height;
    private double angle;

    public OrientedRect(double anchorX, double anchorY, double width, double height, double angle) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    public OrientedRect(OrientedRect other) {
        this(other.anchorX, other.anchorY, other.width, other.height, other.angle);
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public void setAnchor(double x, double y) {
        anchorX = x;
        anchorY = y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    /** The anchor point. */
    public Point position() {
        return new Point(anchorX, anchorY);
    }
}
