/*
 * Selects the siblings of each selected node, meaning the children of its parent in the source
 * hierarchy, and in recursive mode everything nested below group nodes among them. Then it keeps
 * the edges whose two ends are both selected and passes nodes and edges to applySelection. Because
 * the default view is null, renderView returns before any layout is run.
 */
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

    /**
     * No constructor sets it, so it starts as false and only direct siblings are selected until
     * setRecursive(true) is called.
     */
    private boolean recursive;

    public SubtreeSelector(Graph source) {
        this(source, source.getContextHolder());
    }

    public SubtreeSelector(Graph source, ContextHolder holder) {
        this(source, holder, (Graph) holder.getGraph());
    }

    public SubtreeSelector(Graph source, ContextHolder holder, Graph context) {
        super(source, holder, context);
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
        // With no view, renderView returns at its null check, so execute goes from collecting
        // straight to finishItems without a layout.
        return null;
    }

    @Override
    protected void collectSelection() {
        // With no selection or no hierarchy, the method returns before applySelection, so the
        // working graph stays as prepareContext left it.
        if (selectedNodes.isEmpty()) {
            return;
        }
        HierarchyManager hierarchy = getSourceContext().getHierarchy();
        if (hierarchy == null) {
            return;
        }
        HashSet nodes = new HashSet();
        HashSet edges = new HashSet();
        if (recursive) {
            for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
                // Starting from the parent's children includes the selected node itself: for B
                // under P with children A, B and C, each of A, B and C starts its own walk.
                for (NodeCursor children = hierarchy.getChildren(hierarchy.getParent((Node) it.next()));
                        children.ok(); children.next()) {
                    // depth-first walk, using the list as a stack
                    ArrayList nodeStack = new ArrayList();
                    nodeStack.add(children.current());
                    while (!nodeStack.isEmpty()) {
                        Node node = (Node) nodeStack.remove(nodeStack.size() - 1);
                        // add returns false for a node already collected, so that node's children
                        // are not pushed again and each group is expanded once.
                        if (nodes.add(node) && hierarchy.isGroupNode(node)) {
                            for (NodeCursor inner = hierarchy.getChildren(node);
                                    inner.ok(); inner.next()) {
                                nodeStack.add(inner.current());
                            }
                        }
                    }
                }
            }
        } else {
            for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
                for (NodeCursor children = hierarchy.getChildren(
                        hierarchy.getParent((Node) it.next()));
                        children.ok(); children.next()) {
                    nodes.add(children.current());
                }
            }
        }
        // Removes a null that the cursors may have yielded, so the edge pass below never calls
        // edges() on null.
        nodes.remove(null);

        for (Iterator it = nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                // An edge between two selected nodes is met once from each end, and the set keeps
                // it only once.
                if (nodes.contains(edge.opposite(node))) {
                    edges.add(edge);
                }
            }
        }
        applySelection(nodes, edges);
    }

}
