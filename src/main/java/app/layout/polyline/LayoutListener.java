package app.layout.polyline;

/**
 * Hears of the runs of an {@link AbstractLayout}.
 */
public interface LayoutListener {
    /**
     * The layouter has entered the state, one of its STATE constants.
     */
    void stateChanged(AbstractLayout layout, short state);

    /**
     * An error occurred during the layout; returns true when it is handled, or else it is thrown on.
     */
    boolean handleError(AbstractLayout layout, RuntimeException error);
}
