package app.table;

/**
 * The owner of a {@link HoverDetector}: it gives the delay and hears where the mouse rests.
 */
interface TooltipOwner {
    int getHoverDelay();

    /** The mouse has rested at the world point for the delay. */
    void hover(double x, double y);
}
