package app.table;

/**
 * The values of the sloppy-rect painting hint ({@link ViewHints#SLOPPY_RECT_PAINTING}).
 */
public final class PaintingMode {
    /** Low-detail nodes are painted as filled rectangles, without their border. */
    public static final PaintingMode ON = new PaintingMode("on");
    /** Low-detail nodes are painted with their border. */
    public static final PaintingMode OFF = new PaintingMode("off");

    private final String name;

    private PaintingMode(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
