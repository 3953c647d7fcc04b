package app.table;

import app.geom.Point;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tells the detector's owner where the mouse rested when the hover timer fires, once per rest.
 */
class HoverTimerListener implements ActionListener {
    private final HoverDetector detector;

    HoverTimerListener(HoverDetector detector) {
        this.detector = detector;
    }

    public void actionPerformed(ActionEvent e) {
        Point p = HoverDetector.getLastPoint(detector);
        if (p != null) {
            HoverDetector.getOwner(detector).hover(p.x, p.y);
            HoverDetector.setLastPoint(detector, null);
        }
    }
}
