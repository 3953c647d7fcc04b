package app.table;

import java.awt.event.MouseEvent;

/**
 * Hands the mouse events over a node or edge label whose renderer is a {@link LabelEventHandler}
 * to that renderer, with the view's hyperlink listener. When the mouse leaves such a label, the
 * label gets one more move event, so it can tell that the mouse has left its links.
 */
public class LabelEventMode extends InputModeBase {
    /** The label under the mouse at the last event; an edge label is left alone once its edge is gone. */
    private LabelOwner last;

    private void forward(MouseEvent e) {
        lastEvent = e;
        double x = toWorldX(e.getX());
        double y = toWorldY(e.getY());
        HitTester hits = component.hitTest(x, y, 0x30, true);
        LabelOwner label = hits.firstLabel() != null ? hits.firstLabel() : hits.firstPort();
        if (last != label && last != null && last.getRenderer() instanceof LabelEventHandler
                && (!(last instanceof Port) || ((Port) last).view().edge().getGraph() != null)) {
            MouseEvent move = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_MOVED, e.getWhen(),
                    e.getModifiersEx(), e.getX(), e.getY(), 0, false);
            ((LabelEventHandler) last.getRenderer()).processMouseEvent(last,
                    new ViewMouseEvent(component, move, x, y), component.getHyperlinkListener());
        }
        last = label;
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
