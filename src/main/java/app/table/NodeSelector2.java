package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.table.hierarchy.HierarchyManager;
import app.util.ContextHolder;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Selects all nodes reached by repeatedly resolving the selected nodes,
 * optionally including the selection itself, together with the edges
 * between the selected nodes.
 */
public class NodeSelector2 extends RenderBase {

    private boolean includeSelf;

    public NodeSelector2(Graph original) {
        this(original, original.getContextHolder());
    }

    public NodeSelector2(Graph original, ContextHolder holder) {
        this(original, holder, (Graph) holder.getGraph());
    }

    public NodeSelector2(Graph original, ContextHolder holder, Graph prototype) {
        super(original, holder, prototype);
        // includeSelf defaults to true.
        includeSelf = true;
    }

    /**
     * Returns property 'includeSelf'.
     * @see #setIncludeSelf(boolean)
     */
    public boolean getIncludeSelf() {
        return includeSelf;
    }

    /**
     * Directs whether the initial selection will be included as result.
     */
    public void setIncludeSelf(boolean value) {
        includeSelf = value;
    }

    @Override
    protected void collectSelection() {
        if (selectedNodes.isEmpty()) {
            return;
        }
        HierarchyManager hierarchy = getSourceContext().getHierarchy();
        if (hierarchy == null) {
            return;
        }
        HashSet nodes = new HashSet();
        HashSet edges = new HashSet();

        // Even without includeSelf, a selected node still enters the result if resolving reaches
        // it.
        if (getIncludeSelf()) {
            nodes.addAll(selectedNodes);
        }
        HashSet nodeSet;//current level
        HashSet nodeSet2;//next level
        nodeSet = new HashSet();
        nodeSet2 = new HashSet();
        nodeSet.addAll(selectedNodes);
        // resolve level by level until no further nodes are found
        while (!nodeSet.isEmpty()) {
            for (Iterator it = nodeSet.iterator(); it.hasNext();) {
                nodeSet2.add(hierarchy.getParent((Node) it.next()));
            }
            // Null results from getParent are dropped. A level that resolves only to null
            // becomes empty and ends the loop.
            nodeSet2.remove(null);
            nodes.addAll(nodeSet2);
            // The sets are swapped so the resolved level becomes the current one and the cleared
            // set is reused for the next level.
            nodeSet.clear();
            HashSet tmpSet = nodeSet;
            nodeSet = nodeSet2;
            nodeSet2 = tmpSet;
        }

        // Keeps only edges with both ends in the result. Each such edge is seen from both ends and
        // stored once.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if (nodes.contains(edge.opposite(node))) {
                    edges.add(edge);
                }
            }
        }
        applySelection(nodes, edges);
    }
}
