package app.util;

/**
 * Logging of the library: messages go to standard error while tracing is on.
 */
public final class Trace {
    /** Whether {@link #log} prints; exceptions are always printed. */
    public static boolean enabled = false;

    private Trace() {
    }

    public static void log(Object source, String message) {
        if (enabled) {
            System.err.println(source.getClass().getSimpleName() + ": " + message);
        }
    }

    public static void exception(Throwable t) {
        t.printStackTrace();
    }
}
