package app.table;

import app.graph.Edge;
import app.graph.Node;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The view's default input mode: a left click selects the item under the mouse (Shift keeps the
 * selection), and a drag that starts on empty space selects with a rubber band.
 */
public class EditMode extends InputModeBase {
    /** What a click selects: every kind but edge end ports. */
    private static final int CLICK_KINDS = 0x7b;
    private final SelectionHandler selectionMode = new SelectionHandler(this);
    private InputModeBase child;

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            super.mousePressed(e);
        }
    }

    public void mousePressed(double x, double y) {
        Object item = component.hitTest(x, y, CLICK_KINDS, true).firstHit();
        if (item == null) {
            child = selectionMode;
            child.setView(component);
            child.mousePressed(lastEvent);
            return;
        }
        Graph g = getGraph();
        if (!lastEvent.isShiftDown()) {
            g.unselectAll();
        }
        if (item instanceof Node) {
            g.setSelected((Node) item, true);
        } else if (item instanceof Edge) {
            g.setSelected((Edge) item, true);
        } else if (item instanceof EdgeLabel) {
            g.setSelected((EdgeLabel) item, true);
        } else if (item instanceof LabelOwner) {
            g.setSelected((LabelOwner) item, true);
        } else if (item instanceof Group) {
            g.setSelected((Group) item, true);
        }
        g.updateViews();
    }

    public void mouseDragged(MouseEvent e) {
        if (child != null) {
            child.mouseDragged(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (child != null) {
            child.mouseReleased(e);
        }
    }

    /** Called by the child mode when its gesture is over. */
    void childDone() {
        child = null;
    }
}
