package app.table;

import app.zoom.ZoomControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Zoom-in and zoom-out buttons for a view, by a factor of 1.25 a step; held down, they repeat. The
 * listener, when one is set, is told after each step.
 */
public class ZoomOwner extends JPanel {
    /** Is told after each zoom step. */
    public interface Listener {
        void notifyChanged();
    }

    final GraphView view;
    Listener listener;

    public ZoomOwner(GraphView view) {
        this.view = view;
        final ZoomControl zoom = new ZoomDelegate(this);
        add(new RepeatButton("+", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                zoom.zoomIn(1.25);
            }
        }));
        add(new RepeatButton("-", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                zoom.zoomOut(1.25);
            }
        }));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
