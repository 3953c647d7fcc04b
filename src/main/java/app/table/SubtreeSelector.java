package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Layouter;
import app.table.hierarchy.HierarchyManager;
import app.util.ContextHolder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Selects the neighbors of the resolved selected nodes and, if recursive,
 * everything reachable below expandable nodes, together with the edges
 * between the selected nodes.
 */
public class SubtreeSelector extends RenderBase {

    private boolean recursive;

    public SubtreeSelector(Graph aRoot) {
        this(aRoot, aRoot.getContextHolder());
    }

    public SubtreeSelector(Graph aRoot, ContextHolder yHolder) {
        this(aRoot, yHolder, (Graph) yHolder.getGraph());
    }

    public SubtreeSelector(Graph aRoot, ContextHolder yHolder, Graph prototype) {
        super(aRoot, yHolder, prototype);
    }

    /**
     * Returns property 'recursive'.
     * @see #setRecursive(boolean)
     */
    public boolean getRecursive() {
        return recursive;
    }

    /**
     * Defines whether the nodes below expandable nodes are selected as well.
     */
    public void setRecursive(boolean value) {
        recursive = value;
    }

    @Override
    protected Layouter createDefaultView() {
        return null;
    }

    @Override
    protected void collectSelection() {
        // Without a selection or a graph view this returns before applySelection, so the current
        // selection stays as it is.
        if (selectedNodes.isEmpty()) {
            return;
        }
        HierarchyManager yView = getSourceContext().getHierarchy();
        if (yView == null) {
            return;
        }
        HashSet nodes = new HashSet();
        HashSet edges = new HashSet();
        // Recursive mode: each neighbor of a resolved selected node starts a depth-first walk
        // through expandable nodes.
        if (recursive) {
            for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
                for (NodeCursor yChildren = yView.getChildren(yView.getParent((Node) it.next()));
                        yChildren.ok(); yChildren.next()) {
                    // depth-first walk, using the list as a stack
                    ArrayList nodeStack = new ArrayList();
                    nodeStack.add(yChildren.current());
                    while (!nodeStack.isEmpty()) {
                        Node node = (Node) nodeStack.remove(nodeStack.size() - 1);
                        // add returns false for a node already collected, so each node is expanded
                        // at most once, even across selected nodes, and cycles end. Non-expandable
                        // nodes are selected but not descended into.
                        if (nodes.add(node) && yView.isGroupNode(node)) {
                            for (NodeCursor yInner = yView.getChildren(node);
                                    yInner.ok(); yInner.next()) {
                                nodeStack.add(yInner.current());
                            }
                        }
                    }
                }
            }
        } else {
            // Non-recursive mode takes only the direct neighbors of each resolved selected node.
            for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
                for (NodeCursor yChildren = yView.getChildren(
                        yView.getParent((Node) it.next()));
                        yChildren.ok(); yChildren.next()) {
                    nodes.add(yChildren.current());
                }
            }
        }
        // Drops a null entry so that the edge pass below only visits real nodes.
        nodes.remove(null);

        // Keeps only edges with both ends selected. Such an edge is met from both ends, and the
        // set stores it once.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            for (EdgeCursor yEdges = node.edges(); yEdges.ok(); yEdges.next()) {
                Edge edge = yEdges.edge();
                if (nodes.contains(edge.opposite(node))) {
                    edges.add(edge);
                }
            }
        }
        applySelection(nodes, edges);
    }

}
