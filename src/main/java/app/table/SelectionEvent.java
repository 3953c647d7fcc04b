package app.table;

import java.util.EventObject;

/**
 * Tells that the selection of an item of a graph was set: a node, an edge, a bend, a label or a
 * port, or the graph itself when everything was unselected.
 */
public class SelectionEvent extends EventObject {
    private final Object subject;

    public SelectionEvent(Graph graph, Object subject) {
        super(graph);
        this.subject = subject;
    }

    public Object getSubject() {
        return subject;
    }
}
