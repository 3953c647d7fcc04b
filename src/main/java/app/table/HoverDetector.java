package app.table;

import javax.swing.Timer;

import app.geom.Point;

/**
 * Input mode that restarts a one-shot hover timer whenever the mouse is moved.
 */
class HoverDetector extends InputModeBase {
    private final Timer hoverTimer;
    private final TooltipOwner owner;

    /**
     * Holds the last point where the mouse has been moved.
     */
    private Point lastPoint;

    /**
     * Creates a new instance of <code>HoverDetector</code>.
     */
    HoverDetector(TooltipOwner owner) {
        this.owner = owner;
        // The delay is read once here, so later changes on the owner don't affect this timer. It
        // is one-shot.
        this.hoverTimer = new Timer(this.owner.getHoverDelay(),
                new HoverTimerListener(this));
        this.hoverTimer.setRepeats(false);
    }

    public void mouseMoved(double x, double y) {
        super.mouseMoved(x, y);
        this.lastPoint = new Point(x, y);
        // Restarting on every move means the timer fires only after the mouse stays still for the
        // full delay.
        this.hoverTimer.restart();
    }

    static Point getLastPoint(HoverDetector detector) {
        return detector.lastPoint;
    }

    static TooltipOwner getOwner(HoverDetector detector) {
        return detector.owner;
    }

    static Point setLastPoint(HoverDetector detector, Point point) {
        detector.lastPoint = point;
        return point;
    }
 }
