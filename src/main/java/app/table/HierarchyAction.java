package app.table;

import app.graph.Node;
import app.table.hierarchy.HierarchyManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The base of actions on the group hierarchy of a view's graph.
 */
public abstract class HierarchyAction extends AbstractAction {
    private final GraphView view;
    private boolean restoreSelection = true;

    protected HierarchyAction(String name, GraphView view) {
        super(name);
        this.view = view;
    }

    /** The view the event comes from, else the action's view. */
    protected GraphView getView(ActionEvent e) {
        return ActionHost.resolve(e, view);
    }

    /** The graph's hierarchy, or null for a flat graph. */
    protected HierarchyManager getHierarchy(Graph graph) {
        return graph.getHierarchy();
    }

    /** Whether the selection is put back after the action. */
    public boolean isRestoreSelection() {
        return restoreSelection;
    }

    public void setRestoreSelection(boolean restoreSelection) {
        this.restoreSelection = restoreSelection;
    }

    /** Called before a node is changed; nothing here. */
    protected void prepareNode(Node node, Graph graph) {
    }

    /** Called after a node is changed; nothing here. */
    protected void completeNode(Node node, Graph graph) {
    }
}
