package app.table;

/**
 * The switch that the library's code consults in its loops; nothing sets it.
 */
public final class LayoutDebugFlags {
    /** False; not a constant expression, so the loops that test it compile as they are written. */
    public static final boolean debug = Boolean.FALSE;

    private LayoutDebugFlags() {
    }
}
