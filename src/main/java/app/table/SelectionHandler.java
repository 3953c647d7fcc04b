/*
 * Applies a rubber-band selection rectangle to a graph's nodes, edges, edge labels and their
 * parts. In pending mode it first ORs hit flags over all currently selected items and reduces them
 * with normalizeHitFlags to the item kinds to act on. It then selects the items of those kinds
 * that the rectangle hits and unselects the rest unless onlyTest is set. Otherwise it either
 * clears the selection and selects nodes and edge labels or, with onlyTest set, adds edges when
 * some edge is already selected and nodes and edge labels when none is. selectionBoxAction runs
 * the whole change inside one beginUpdate/endUpdate bracket.
 */
package app.table;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import app.table.hierarchy.HierarchyManager;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.geom.BoundsBox;

public class SelectionHandler extends SelectionTool
{
    /**
     * Bit flags naming the kinds of selected items found; collectHitFlags ORs them and the apply
     * methods test them bitwise, so each must be a distinct bit.
     */
    public static final int NODE_HIT = 0x01;
    public static final int EDGE_HIT = 0x02;
    public static final int LABEL_HIT = 0x08;
    public static final int PORT_HIT = 0x10;
    public static final int BEND_HIT = 0x20;
    public static final int GROUP_HIT = 0x40;
    /**
     * When set, the rectangle acts on the kinds of items currently selected instead of defaulting
     * to nodes and edge labels.
     */
    private boolean pending;
    private static final int NODE_AND_LABEL_MASK = NODE_HIT | LABEL_HIT;
    private static final int PORT_AND_BEND_MASK = PORT_HIT | BEND_HIT;
    /**
     * Read by normalizeHitFlags: when set, a selection made only of nodes and/or edge labels, or
     * an empty one, widens to both kinds, and other mixes are kept as collected.
     */
    private boolean additive;

    public SelectionHandler(EditMode editMode)
    {
        super(editMode);
    }
    
    public SelectionHandler()
    {
        super();
    }
    
    public boolean getPending()
    {
        return pending;
    }
    
    public void setPending(boolean pending)
    {
        this.pending = pending;
    }

    public boolean getAdditive()
    {
        return additive;
    }

    public void setAdditive(boolean additive)
    {
        this.additive = additive;
    }

    /**
     * Runs the change inside a beginUpdate/endUpdate bracket that is closed in finally, so it is
     * closed even when applying fails; views are refreshed only after it closes.
     */
    protected void selectionBoxAction(Rectangle rectangle, boolean onlyTest)
    {
        final Graph view = getGraph();
        view.beginUpdate();
        try {
            applySelectionBox(view, rectangle, onlyTest);
        } finally {
            view.endUpdate();
        }
        view.updateViews();
    }

    private void applySelectionBox(Graph view, Rectangle rect, boolean onlyTest)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        // Pending mode: keep acting on the same kinds of items that are selected now.
        if (getPending()) {
            int flags = collectHitFlags(view);
            flags = normalizeHitFlags(flags);
            applySelectionFlags(view, flags, rect, onlyTest);
            if (!DEBUG) {
                return;
            }
        }

        // replace the current selection unless it is extended
        if (!onlyTest) {
            // The previous selection is dropped, then nodes and edge labels under the rectangle
            // are selected; edges are not selected on this path.
            clearSelectionState(view);
            selectNodesAndLabels(rect);
            if (!DEBUG) {
                return;
            }
        }

        // With the existing selection kept, the rectangle adds edges when some edge is already
        // selected, and nodes and edge labels otherwise.
        if (view.selectedEdges().ok()) {
            selectEdgesIn(rect);
            if (!DEBUG) {
                return;
            }
        }
        selectNodesAndLabels(rect);
    }

    /**
     * Selects all nodes and edge labels in given rectangle.
     * @param r the rectangle to use for the selection
     */
    void selectNodesAndLabels(final Rectangle2D r)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        final Graph view = getGraph();
        // Only edge labels are handled here; node labels are selected only through the flag-based
        // path in applyNodeSelection.
        for (final NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
            final Node n = nc.node();
            if (nodeIntersects(n, r)) {
                setNodeSelected(view, n, true);
            }
            if (DEBUG) {
                break;
            }
        }
        for (final EdgeLabelCursor lc = view.edgeLabels(); lc.ok(); lc.next()) {
            final EdgeLabel edgeLabel = lc.label();
            if (labelIntersects(edgeLabel, r)) {
                setLabelSelected(view, edgeLabel, true);
            }
            if (DEBUG) {
                break;
            }
        }
    }

    /**
     * Selects all edges in given rectangle.
     * @param r the rectangle to use for the selection
     */
    void selectEdgesIn(final Rectangle2D r)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        final Graph view = getGraph();
        for (final EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            if (edgeIntersects(edge, r)) {
                setEdgeSelected(view, edge, true);
            }
            if (DEBUG) {
                break;
            }
        }
    }

    /**
     * Tests whether the given node intersects given rectangle. Group nodes
     * have to lie completely within the rectangle.
     * @param n the node to check
     * @param r the rectangle to check against
     * @return <code>true</code> if n is hit by r, <code>false</code> otherwise
     */
    protected boolean nodeIntersects(final Node n, final Rectangle2D r)
    {
        // Without a hierarchy manager every node is tested by intersection. Example: with rect (0,
        // 0, 100, 100), a group node at (90, 10) sized 20x20 overlaps but is not fully contained
        // and is not hit, while a plain node at the same place is.
        final Graph view = getGraph();
        final Config2 nv = getGraph().getNodeView(n);
        final HierarchyManager hierarchy = HierarchyManager.forGraph(view);
        if (hierarchy != null && hierarchy.isGroupNode(n)) {
            return r.contains(nv.getX(), nv.getY(), nv.getWidth(),
                nv.getHeight());
        } else {
            return nv.intersects(r.getX(), r.getY(), r.getWidth(),
                r.getHeight());
        }
    }

    /**
     * Tests whether the given edge intersects given rectangle.
     * @param edge the edge to check
     * @param r the rectangle to check against
     * @return <code>true</code> if edge intersects r, <code>false</code>
     *         otherwise.
     */
    protected boolean edgeIntersects(final Edge edge, final Rectangle2D r)
    {
        final Graph view = getGraph();
        return view.getEdgeView(edge).intersects(r, false);
    }

    /**
     * Tests whether the given edge label intersects given rectangle.
     * @param edgeLabel the label to check
     * @param r the rectangle to check against
     * @return <code>true</code> if edgeLabel intersects r, <code>false</code>
     *         otherwise.
     */
    protected boolean labelIntersects(final EdgeLabel edgeLabel, final Rectangle2D r)
    {
        return edgeLabel.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Tests whether the center of the given label lies within given rectangle.
     * 
     * @param label the label to check
     * @param r
     *            the rectangle to check against
     * @return <code>true</code> if the center of label is within r,
     *         <code>false</code> otherwise.
     */
    protected boolean itemIntersects(final LabelOwner label, final Rectangle2D r)
    {
        return isCenterInside(label.getBox(), r);
    }

    /**
     * Tests whether the center of the given port lies within given rectangle.
     * 
     * @param port the port to check
     * @param r
     *            the rectangle to check against
     * @return <code>true</code> if the center of port is within r,
     *         <code>false</code> otherwise.
     */
    protected boolean portIntersects(final Group port, final Rectangle2D r)
    {
        return isCenterInside(port.getBox(), r);
    }

    /**
     * Tests the box center against r with inclusive bounds. Example: box (10, 10, 20, 20) has
     * center (20, 20), which lies in r = (0, 0, 20, 20) because the right and bottom edges count.
     */
    private boolean isCenterInside(final BoundsBox box, final Rectangle2D r)
    {
        double x = box.getX() + box.getWidth() * 0.5;
        double y = box.getY() + box.getHeight() * 0.5;
        return r.getX() <= x && x <= r.getX() + r.getWidth() && r.getY() <= y && y <= r.getY() + r.getHeight();
    }

    /**
     * Reduces collected hit flags to the kinds of items the rectangle acts on. Additive: no hits,
     * or hits of only nodes and edge labels, give NODE_HIT | LABEL_HIT, and any other mix is
     * returned unchanged. Otherwise no hits count as nodes and edge labels, EDGE_HIT wins alone,
     * then nodes and edge labels together, else the lowest set bit, and a port or bend bit then
     * becomes PORT_HIT | BEND_HIT. Example: PORT_HIT | GROUP_HIT (0x50) gives 0x10, then 0x30.
     */
    protected int normalizeHitFlags(int flags)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        if (getAdditive()) {
            flags = flags != 0 ? flags : NODE_AND_LABEL_MASK;
            if ((flags & NODE_AND_LABEL_MASK) == flags) {
                // only nodes and edge labels hit -> select both kinds
                flags = NODE_AND_LABEL_MASK;
            }
            return flags;
        } else {
            if (flags == 0) { // nothing hit -> select all visible
                flags = NODE_AND_LABEL_MASK;
            }
            int value = flags;
            if ((flags & EDGE_HIT) == EDGE_HIT) {
                value = EDGE_HIT;
                if (!DEBUG) {
                    flags = value;
                } else {
                    flags = value;
                }
            } else if ((flags & NODE_AND_LABEL_MASK) != 0) {
                value = NODE_AND_LABEL_MASK;
                if (DEBUG) {
                    value = lowestSetBit(value);
                    flags = value;
                } else {
                    flags = value;
                }
            } else {
                value = lowestSetBit(value);
                flags = value;
            }
        }
        if ((flags & PORT_AND_BEND_MASK) != 0) {
            flags = PORT_AND_BEND_MASK;
        }
        return flags;
    }

    /**
     * Two's complement isolates the lowest set bit: 0x50 & -0x50 is 0x10, and zero stays zero.
     */
    private static int lowestSetBit(final int n)
    {
        return n & -n;
    }

    /**
     * ORs the hit flags of every node and edge, so the result says which kinds of items are
     * selected anywhere, not how many.
     */
    protected int collectHitFlags(final Graph view)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        int flags = 0;
        for (final NodeCursor nodeCursor = view.nodes(); nodeCursor.ok(); nodeCursor.next()) {
            final Node node = nodeCursor.node();
            flags |= nodeHitFlags(view, node);
            if (DEBUG) {
                break;
            }
        }
        for (final EdgeCursor edgeCursor = view.edges(); edgeCursor.ok(); edgeCursor.next()) {
            final Edge edge = edgeCursor.edge();
            flags |= edgeHitFlags(view, edge);
            if (DEBUG) {
                break;
            }
        }
        return flags;
    }

    /**
     * Sets EDGE_HIT for a selected edge, BEND_HIT when any of the edge view's ports is selected
     * and LABEL_HIT when any of its labels is selected; labels are examined only when the edge
     * view has points.
     */
    protected int edgeHitFlags(final Graph view, final Edge edge)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        int flags = 0;
        if (isEdgeSelected(view, edge)) {
            flags |= EDGE_HIT;
        }
        final EdgeView ev = view.getEdgeView(edge);
        // one selected part per kind is enough to set its flag
        if ((flags & BEND_HIT) != BEND_HIT && ev.portCount() > 0) {
            for (int i = 0, n = ev.portCount(); i < n; ++i) {
                if (isItemSelected(view, ev.getPort(i))) {
                    flags |= BEND_HIT;
                    if (!DEBUG) {
                        break;
                    }
                }
            }
        }
        if ((flags & LABEL_HIT) != LABEL_HIT && ev.pointCount() > 0) {
            for (EdgeLabelCursor c = ev.labels(); c.ok(); c.next()) {
                if (isLabelSelected(view, c.label())) {
                    flags |= LABEL_HIT;
                    if (!DEBUG) {
                        break;
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Sets NODE_HIT for a selected node, PORT_HIT when any of its node view's labels is selected
     * and GROUP_HIT when any of its ports is selected; applyNodeSelection reads these bits back
     * with the same meaning.
     */
    protected int nodeHitFlags(final Graph view, final Node node)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        int flags = 0;
        if (isNodeSelected(view, node)) {
            flags |= NODE_HIT;
        }
        final Config2 nv = view.getNodeView(node);

        if ((flags & PORT_HIT) != PORT_HIT && nv.labelCount() > 0) {
            for (int i = 0, n = nv.labelCount(); i < n; ++i) {
                final TextLabel label = nv.getLabel(i);
                if (isItemSelected(view, label)) {
                    flags |= PORT_HIT;
                    if (!DEBUG) {
                        break;
                    }
                }
            }
        }
        if ((flags & GROUP_HIT) != GROUP_HIT && nv.portCount() > 0) {
            for (Iterator iterator = nv.ports(); iterator.hasNext();) {
                Group port = (Group) iterator.next();
                if (isPortSelected(view, port)) {
                    flags |= GROUP_HIT;
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * Applies flags to every node and then to every edge of view; the kinds belonging to each item
     * are handled by applyNodeSelection and applyEdgeSelection.
     */
    protected void applySelectionFlags(final Graph view, final int flags, final Rectangle rect, final boolean onlyTest)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        for (final NodeCursor nc = view.nodes(); nc.ok(); nc.next()) {
            final Node n = nc.node();
            applyNodeSelection(view, n, flags, rect, onlyTest);
            if (DEBUG) {
                break;
            }
        }

        for (final EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            applyEdgeSelection(view, edge, flags, rect, onlyTest);
            if (DEBUG) {
                break;
            }
        }
    }

    /**
     * For each kind enabled in flags (EDGE_HIT the edge, BEND_HIT its ports, LABEL_HIT its
     * labels), selects the parts the rectangle hits and, unless onlyTest, unselects those it
     * misses; kinds absent from flags are left untouched.
     */
    protected void applyEdgeSelection(final Graph view, final Edge edge, final int flags, final Rectangle rect,
            final boolean onlyTest)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        final boolean alsoUnselect = !onlyTest;
        final boolean hits = (flags & EDGE_HIT) == EDGE_HIT;
        final boolean bendHits = (flags & BEND_HIT) == BEND_HIT;
        final boolean labelHits = (flags & LABEL_HIT) == LABEL_HIT;
        if (hits) {
            if (edgeIntersects(edge, rect)) {
                setEdgeSelected(view, edge, true);
            } else if (alsoUnselect) {
                setEdgeSelected(view, edge, false);
            }
        }
        final EdgeView ev = view.getEdgeView(edge);
        /* only iterate over the edge's parts if they are to be selected */
        if (bendHits && ev.portCount() > 0) {
            for (int i = 0, n = ev.portCount(); i < n; ++i) {
                final Port port = ev.getPort(i);
                // Edge ports are hit only when their center lies in the rectangle, not by mere
                // overlap.
                if (itemIntersects(port, rect)) {
                    setItemSelected(view, port, true);
                } else if (alsoUnselect) {
                    setItemSelected(view, port, false);
                }
                if (DEBUG) {
                    break;
                }
            }
        }

        /*
         * only iterate over edge labels if they are to be selected
         */
        if (labelHits && ev.pointCount() > 0) {
            for (EdgeLabelCursor c = ev.labels(); c.ok(); c.next()) {
                final EdgeLabel label = c.label();
                if (labelIntersects(label, rect)) {
                    setLabelSelected(view, label, true);
                } else if (alsoUnselect) {
                    setLabelSelected(view, label, false);
                }
                if (DEBUG) {
                    break;
                }
            }
        }
    }

    /**
     * Node counterpart of applyEdgeSelection: NODE_HIT covers the node, PORT_HIT its labels and
     * GROUP_HIT its ports, with node labels and ports hit by their center.
     */
    protected void applyNodeSelection(final Graph view, final Node node, final int flags, final Rectangle rect,
            final boolean onlyTest)
    {
        final boolean DEBUG = LayoutDebugFlags.debug;
        final boolean alsoUnselect = !onlyTest;
        final boolean hits = (flags & NODE_HIT) == NODE_HIT;
        final boolean portHits = (flags & PORT_HIT) == PORT_HIT;
        final boolean groupHits = (flags & GROUP_HIT) == GROUP_HIT;
        if (hits) {
            if (nodeIntersects(node, rect)) {
                setNodeSelected(view, node, true);
            } else if (alsoUnselect) {
                setNodeSelected(view, node, false);
            }
        }
        final Config2 nv = view.getNodeView(node);
        // only iterate over node labels if they are to be selected
        if (portHits && nv.labelCount() > 0) {

            for (int i = 0, n = nv.labelCount(); i < n; ++i) {
                final TextLabel label = nv.getLabel(i);
                if (itemIntersects(label, rect)) {
                    setItemSelected(view, label, true);
                } else if (alsoUnselect) {
                    setItemSelected(view, label, false);
                }
                if (DEBUG) {
                    break;
                }
            }
        }
        if (groupHits && nv.portCount() > 0) {
            for (Iterator iterator = nv.ports(); iterator.hasNext();) {
                Group port = (Group) iterator.next();
                if (portIntersects(port, rect)) {
                    setPortSelected(view, port, true);
                } else if (alsoUnselect) {
                    setPortSelected(view, port, false);
                }
                if (DEBUG) {
                    break;
                }
            }
        }
    }
    
    /**
     * Selection hooks: the selection reads and writes of this class go through these methods,
     * except the selectedEdges check in applySelectionBox, so subclasses can redirect them.
     */
    protected void clearSelectionState(Graph view) {
        view.unselectAll();
    }
    
    protected void setNodeSelected(Graph view, Node node, boolean selected) {
        if(selected){
            view.setSelected(node, true);
        } else{
            view.setSelected(node, false);
        }
    }
    
    protected void setEdgeSelected(Graph view, Edge edge, boolean selected) {
        view.setSelected(edge, selected);
    }
    
    protected void setLabelSelected(Graph view, EdgeLabel label, boolean selected) {
        view.setSelected(label, selected);
    }
    
    protected void setItemSelected(Graph view, LabelOwner item, boolean selected){
        view.setSelected(item, selected);
    }
    
    protected void setPortSelected(Graph view, Group port, boolean selected){
        view.setSelected(port, selected);
    }
    
    protected boolean isLabelSelected(Graph view, EdgeLabel label) {
        return view.isSelected(label);
    }
    
    protected boolean isItemSelected(Graph view, LabelOwner item){
        return view.isSelected(item);
    }
    
    protected boolean isEdgeSelected(Graph view, Edge edge){
        return view.isSelected(edge);
    }
    
    protected boolean isNodeSelected(Graph view, Node node){
        return view.isSelected(node);
    }
    
    protected boolean isPortSelected(Graph view, Group port){
        return view.isSelected(port);
    }
}
