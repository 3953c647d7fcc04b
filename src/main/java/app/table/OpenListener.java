package app.table;

import app.graph.NodeList;
import app.graph.NodeSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes the text committed in a label editor back to the label, through its action, saving the
 * labelled node's or edge's state first so the edit can be undone.
 */
class OpenListener implements PropertyChangeListener {
    private final PageOpenAction action;
    private final Graph graph;
    private final LabelOwner label;

    OpenListener(PageOpenAction action, Graph graph, LabelOwner label) {
        this.action = action;
        this.graph = graph;
        this.label = label;
    }

    public void propertyChange(PropertyChangeEvent e) {
        graph.beginUpdate();
        try {
            if (label instanceof TextLabel) {
                graph.saveState(new NodeList(((TextLabel) label).getNodeView().getNode()).cursor());
            } else {
                graph.saveState(new NodeSet(((Port) label).view().edge()).cursor());
            }
            action.setText(label, (String) e.getNewValue());
        } finally {
            graph.endUpdate();
        }
    }
}
