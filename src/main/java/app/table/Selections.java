package app.table;

import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.NodeSelection;

/**
 * The selection of an editor graph, taken as it is now.
 */
public final class Selections {
    private Selections() {
    }

    public static NodeSelection getSelectedNodes(Graph graph) {
        return new NodeSelection(graph.selectedNodes());
    }

    /** An edge provider that is true for the selected edges. */
    public static EdgeMap getSelectedEdges(Graph graph) {
        EdgeMap selected = graph.createEdgeMap();
        for (EdgeCursor ec = graph.selectedEdges(); ec.ok(); ec.next()) {
            selected.setBool(ec.edge(), true);
        }
        return selected;
    }
}
