package app.table;

/**
 * An end port of an edge: where the edge meets its node, as an offset from the node's centre.
 */
public class Bend {
    private double offsetX;
    private double offsetY;
    /** The edge view whose end this is, and which end; set when the view takes the port. */
    EdgeView owner;
    boolean atSource;

    public Bend() {
    }

    public Bend(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Bend(Bend other) {
        this(other.offsetX, other.offsetY);
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    /** Whether the point lies within 3 of the port's location at its edge's end node. */
    public boolean contains(double x, double y) {
        Config2 node = atSource ? owner.sourceLayout() : owner.targetLayout();
        return Math.abs(x - getX(node)) <= 3 && Math.abs(y - getY(node)) <= 3;
    }

    /** The x coordinate of the port at the given node view. */
    public double getX(Config2 node) {
        return node.getCenterX() + offsetX;
    }

    public double getY(Config2 node) {
        return node.getCenterY() + offsetY;
    }
}
