package app.table;

/**
 * The switch that the library's code consults in its loops; nothing sets it.
 */
public final class LayoutDebugFlags {
    public static final boolean debug = false;

    private LayoutDebugFlags() {
    }
}
