package app.table;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The view actions: deleting the selection (Delete), editing a label in place (F2), selecting
 * all (Ctrl+A), switching painting by hierarchy level on and off (Ctrl+L) and creating a node
 * connected to the selected nodes (Ctrl+N). Creating a host installs them on its view.
 */
public class ActionHost {
    /** The name of the action that deletes the selection. */
    public static final String SELECTION_ACTION = "DELETE_SELECTION";
    /** The name of the action that edits a label in place. */
    public static final String EDIT_LABEL_ACTION = "EDIT_LABEL";
    /** The command that selects every node and edge. */
    static final byte SELECT_ALL = 3;
    /** The mode that paints the items grouped by hierarchy level. */
    static final byte LEVELS = 1;

    private final GraphView view;

    public ActionHost(GraphView view) {
        this.view = view;
        install(SELECTION_ACTION, "DELETE", new FlagSelectAction(view));
        install(EDIT_LABEL_ACTION, "F2", new ForwardingAction(this));
        install("SELECT_ALL", "ctrl A", new ActionCommand(this, "SELECT_ALL"));
        install("SELECT_ALL_COMMAND", "meta A", new CommandAction(this, "SELECT_ALL"));
        install("TOGGLE_LEVELS", "ctrl L", new ToggleAction(this, "TOGGLE_LEVELS"));
        install("CONNECT_NEW_NODE", "ctrl N", new NodeSelectionAction(view, false));
    }

    private void install(String key, String stroke, Action action) {
        view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(stroke), key);
        view.getActionMap().put(key, action);
    }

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

    /** The view the event comes from, else this host's view. */
    public GraphView resolveTarget(ActionEvent e) {
        return resolve(e, view);
    }

    /** Runs a command on the view; {@link #SELECT_ALL} is the one there is. */
    public void execute(byte command, GraphView target) {
        if (command == SELECT_ALL) {
            Graph g = target.getGraph();
            for (app.graph.NodeCursor nc = g.nodes(); nc.ok(); nc.next()) g.setSelected(nc.node(), true);
            for (app.graph.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) g.setSelected(ec.edge(), true);
            g.updateViews();
        }
    }

    /** Switches a mode of the view; {@link #LEVELS} toggles painting by hierarchy level. */
    public void setMode(byte mode, GraphView target) {
        if (mode == LEVELS && target.getViewMode() instanceof GraphPainter) {
            GraphPainter p = (GraphPainter) target.getViewMode();
            p.setPlainVisible(!p.isPlainVisible());
            target.repaint();
        }
    }
}
