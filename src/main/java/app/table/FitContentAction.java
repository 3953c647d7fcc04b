/*
 * Toggle that fits the navigator's view to its content and, on the next use, returns to the zoom
 * and view point saved before fitting. It also listens to the view's property changes. Any Zoom,
 * ViewPoint or Bounds change it did not make itself drops the fitted state, so the following click
 * fits again instead of restoring. The updating flag, true only while actionPerformed runs, is
 * what tells its own changes apart from others.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

class FitContentAction extends AbstractAction implements PropertyChangeListener {
    private final NavigationComponent owner;
    private boolean fitActive, updating;
    private boolean animateFitContent;
    private double savedZoom;
    private Point2D savedViewPoint;
    
    
    public FitContentAction(final NavigationComponent component, final Icon icon) {
        super();
        owner = component;
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
        putValue(Action.SHORT_DESCRIPTION, "Toggle Fit Content");
        component.navigator.getView().addPropertyChangeListener(this);
    }
    
    public void actionPerformed(final ActionEvent e) {
        updating = true;
        // Read on every click: a value whose text is "True" in any case turns animation on, any
        // other value turns it off, and no value keeps the previous setting, which is false at
        // first.
        final Object animateValue = owner.getClientProperty("NavigationComponent.AnimateFitContent");
        if (animateValue != null) {
            animateFitContent = "True".equalsIgnoreCase(String.valueOf(animateValue));
        }
        if (fitActive) {
            owner.navigator.restore(savedZoom, new Point2D.Double(savedViewPoint.getX(),
                    savedViewPoint.getY()), animateFitContent);
            fitActive = false;
            owner.navigator.updateView();
            if (!LayoutDebugFlags.debug) {
                updating = false;
                return;
            }
        }
        fitActive = true;
        // Saved before fitting so that the next click can restore them.
        savedZoom = owner.navigator.getZoom();
        savedViewPoint = owner.navigator.getViewPoint();
        owner.navigator.fitContent(animateFitContent);
        owner.navigator.updateView();
        updating = false;
    }    
    
    public void propertyChange(final PropertyChangeEvent e) {
        if ("Zoom".equals(e.getPropertyName()) || "ViewPoint".equals((e.getPropertyName()))
                || "Bounds".equals(e.getPropertyName())) {
            if (!updating) {
                fitActive = false;
            }
        }
    }

    private static final long encodedKey = Store.join(5066999520668651189L, -7489493245737286959L, null)
            .update(58448627658605L);

}
