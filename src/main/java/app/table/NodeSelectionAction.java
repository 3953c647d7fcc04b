package app.table;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.table.hierarchy.HierarchyManager;

/**
 * Action that creates a new node, connects it to all
 * selected nodes and selects it.
 */
class NodeSelectionAction extends AbstractAction {
    /** Holds values of property view. */
    GraphView view;
    /** Holds value of property reverse. */
    boolean reverse;

    /** Creates a new instance of NodeSelectionAction
     * @param view a view of the graph
     * @param reverse whether edges should run from the selected nodes
     * to the new node, rather than from the new node to the selected nodes
     */
    public NodeSelectionAction (GraphView view, boolean reverse) {
        this.view = view;
        this.reverse = reverse;
    }

    /**
     * called by actions UI component
     * @param e the event that took place
     */
    public void actionPerformed(ActionEvent e) {
        // The view is resolved from the event's source, with the view field handed to ActionHost
        // along with the event.
        final GraphView view = getViewFromEvent(e);
        // get view object depending on source of e
        if (view != null) {
            this.performOn(view);
            // The refresh happens once, after the whole action has run, not once per created edge.
            view.getGraph().updateViews();
        }
    }

    /**
     * performs this action on the given view.
     * @param view the view of the graph
     */
    public void performOn(final GraphView view) {
        final Graph graph = view.getGraph();
        final NodeList selection = this.collectSelected(graph);

        // An empty selection creates no node, opens no change bracket and leaves the view bounds
        // unchanged.
        if(!selection.isEmpty()) {
            // endChange runs in finally, so a failure while routing still closes the change
            // bracket.
            graph.beginUpdate();
            try {
                // The new node must exist and be connected before its edges are routed.
                // Reselection comes last because it clears the old selection.
                final NodeList affected = this.collectAffected(graph, selection);
                this.routeEdges(graph, affected, selection);
                this.selectAffected(graph, affected, selection);
            } finally {
                graph.endUpdate();
            }
            view.updateBounds();
            view.updateView();
        }

    }

    /**
     * creates a new node, connects it to the selected nodes and
     * moves it to the parent shared by most of the selected nodes.
     * @param selectedNodeList the selected nodes.
     * @return a list holding the new node, or an empty list if no node is selected.
     */
    protected NodeList collectAffected(Graph graph, final NodeList selectedNodeList) {

        final NodeList affectedNodeList = new NodeList();

        // this is the new pre
        if(selectedNodeList.size() > 0) {
            // create the new pre
            final Node pre = graph.createNode();

            affectedNodeList.add(pre);

            // count how often each parent of the selected nodes occurs
            final NodeMap parentCount = graph.createNodeMap();
            final ArrayList predList = new ArrayList();
            HierarchyManager hierarchy = graph.getHierarchy();

            // number of selected nodes without a parent
            int parentless = 0;
            // Every selected node gets exactly one edge to or from the new node. The reverse flag
            // decides the direction.
            final NodeCursor nc = selectedNodeList.cursor();
            while(nc.ok()) {
                final Node node = nc.node();
                // connect the selected node with the new pre
                if(this.reverse) {
                    graph.createEdge(node, pre);
                } else {
                    graph.createEdge(pre, node);
                }
                // retrieve the parent of the selected node
                Node parent = hierarchy == null ? null : hierarchy.getParent(node);
                if(parent == null) {
                    parentless++;
                } else {
                    // look if we already encountered
                    // this parent as a predecessor
                    int count = parentCount.getInt(parent);
                    // A count of 0 is taken as not yet seen. This keeps each parent in predList
                    // once, in order of first occurrence.
                    if(count == 0) {
                        predList.add(parent);
                    }
                    parentCount.setInt(parent, ++count);
                }
                nc.next();
            }

            // do we have a hierarchy?
            if(hierarchy != null) {
                int max = 0;
                Node commonParent = null;
                // get the most frequent parent
                final Iterator it = predList.iterator();
                while(it.hasNext()) {
                    final Node parent = (Node)it.next();
                    final int count = parentCount.getInt(parent);
                    // The comparison is strict, so on a tie the parent met first in predList wins.
                    if(max < count) {
                        max = count;
                        commonParent = parent;
                    }
                }
                // more selected nodes share this parent than have none
                if(max > parentless) {
                    hierarchy.setParent(affectedNodeList, commonParent);
                }
            }
        }
        return affectedNodeList;
    }

    /**
     * collects all selected nodes from the graph.
     */
    protected NodeList collectSelected(final Graph graph) {
        final NodeList selectedNodeList = new NodeList();
        final NodeCursor nc = graph.nodes();
        while(nc.ok()) {
            final Node n = nc.node();
            if(graph.isSelected(n)) {
                selectedNodeList.add(n);
            }
            nc.next();
        }
        return selectedNodeList;
    }

    /**
     * hands the affected nodes to the edge routing.
     */
    protected void routeEdges(final Graph graph, final NodeList affectedNodeList, final NodeList selectedNodeList) {
        // Only edges adjacent to the affected nodes, here the new node, are rerouted.
        EdgeRouting.routeAdjacentEdges(graph, affectedNodeList);
    }

    /**
     * clears the selection and selects the affected nodes.
     */
    protected void selectAffected(final Graph graph, final NodeList affectedNodeList, final NodeList selectedNodeList) {
        // The selection is cleared first, so the new node ends up as the only selected node.
        graph.unselectAll();
        final NodeCursor nc = affectedNodeList.cursor();
        while(nc.ok()) {
            final Node node = nc.node();
            graph.setSelected(node, true);
            nc.next();
        }
    }

    /**
     * Return the GraphView for the {@link ActionEvent#getSource() event's source},
     * as determined by {@link ActionHost}.
     * Override if necessary.
     */
    protected GraphView getViewFromEvent(final ActionEvent e) {
        return ActionHost.resolve(e, view);
    }

}
