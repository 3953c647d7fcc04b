package app.graph;

import java.util.EventObject;

/**
 * A structural change of a graph; the data is the node or edge concerned.
 */
public class GraphEvent extends EventObject {
    public static final int NODE_CREATION = 0;
    public static final int EDGE_CREATION = 1;
    public static final int NODE_REMOVAL = 2;
    public static final int NODE_REINSERTION = 3;
    public static final int EDGE_REINSERTION = 4;
    public static final int EDGE_REMOVAL = 5;
    public static final int PRE_EVENT = 6;
    public static final int POST_EVENT = 7;
    /** An edge is about to get other ends; the data is the edge, still with its old ends. */
    public static final int EDGE_CHANGE = 8;

    private final int type;
    private final Object data;

    public GraphEvent(Document2 graph, int type, Object data) {
        super(graph);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Document2 getGraph() {
        return (Document2) getSource();
    }
}
