package app.table;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * The host of the view actions.
 */
public class ActionHost {
    /** The name of the action that deletes the selection. */
    public static final String SELECTION_ACTION = "DELETE_SELECTION";

    /** The view that is the event's source or holds it, else the given view. */
    public static GraphView resolve(ActionEvent e, GraphView fallback) {
        Object source = e.getSource();
        if (source instanceof GraphView) {
            return (GraphView) source;
        }
        if (source instanceof Component) {
            GraphView v = (GraphView) SwingUtilities.getAncestorOfClass(GraphView.class, (Component) source);
            if (v != null) return v;
        }
        return fallback;
    }
}
