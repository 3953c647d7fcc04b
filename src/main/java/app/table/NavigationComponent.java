package app.table;

import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A fit button for a view: the first click fits the graph into the view, the next one restores the
 * zoom and view point the view had, unless the view was zoomed or moved in between.
 */
public class NavigationComponent extends JPanel {
    final Navigator navigator;

    public NavigationComponent(GraphView view) {
        navigator = new Navigator(view);
        JButton fit = new JButton(new FitContentAction(this, null));
        fit.setText("Fit");
        add(fit);
    }

    /** What the component does to its view; the view changes at once, animated or not. */
    static final class Navigator {
        private final GraphView view;

        Navigator(GraphView view) {
            this.view = view;
        }

        GraphView getView() {
            return view;
        }

        double getZoom() {
            return view.getZoom();
        }

        Point2D getViewPoint() {
            return view.getViewPoint();
        }

        void fitContent(boolean animate) {
            view.fitContent();
        }

        void restore(double zoom, Point2D viewPoint, boolean animate) {
            view.setZoom(zoom);
            view.setViewPoint(viewPoint.getX(), viewPoint.getY());
        }

        void updateView() {
            view.repaint();
        }
    }
}
