package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes the text committed in a label editor back to the label, through its action.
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
        action.setText(label, (String) e.getNewValue());
        graph.updateViews();
    }
}
