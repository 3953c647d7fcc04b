package app.table;

import java.awt.event.MouseEvent;

/**
 * Hands the mouse events over a node or edge label whose renderer is a {@link LabelEventHandler}
 * to that renderer, with the view's hyperlink listener.
 */
public class LabelEventMode extends InputModeBase {
    private void forward(MouseEvent e) {
        lastEvent = e;
        double x = toWorldX(e.getX());
        double y = toWorldY(e.getY());
        HitTester hits = component.hitTest(x, y, 0x30, true);
        LabelOwner label = hits.firstLabel() != null ? hits.firstLabel() : hits.firstPort();
        if (label != null && label.getRenderer() instanceof LabelEventHandler) {
            ((LabelEventHandler) label.getRenderer()).processMouseEvent(label,
                    new ViewMouseEvent(component, e, x, y), component.getHyperlinkListener());
        }
    }

    public void mouseMoved(MouseEvent e) {
        forward(e);
    }

    public void mouseClicked(MouseEvent e) {
        forward(e);
    }

    public void mousePressed(MouseEvent e) {
        forward(e);
    }

    public void mouseReleased(MouseEvent e) {
        forward(e);
    }

    public void mouseDragged(MouseEvent e) {
        forward(e);
    }
}
